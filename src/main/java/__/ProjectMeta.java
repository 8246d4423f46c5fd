package __;

/**
 * The meta a {@link Project} works with (no member of it is called).
 */
public interface ProjectMeta {
}
