package __;

/**
 * The session a {@link Project} works with (no member of it is called).
 */
public interface ProjectSession {
}
