package __;

/**
 * The response a {@link Project} works with (no member of it is called).
 */
public interface ProjectResponse {
}
