package core;

/**
 * The settings an emitter gives: its shape and kind, whether it is enabled, its scale, rate,
 * spread, lifetime and gravity, and how many it holds.
 */
public interface EmitterSpec {

    EmitterShape shape();

    float scale();

    boolean isEnabled();

    float rate();

    float spread();

    float lifetime();

    float gravity();

    int capacity();

    EmitterKind kind();
}
