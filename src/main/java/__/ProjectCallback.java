package __;

/**
 * The callback a {@link Project} works with (no member of it is called).
 */
public interface ProjectCallback {
}
