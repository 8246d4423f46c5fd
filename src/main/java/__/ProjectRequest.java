package __;

/**
 * The request a {@link Project} works with (no member of it is called).
 */
public interface ProjectRequest {
}
