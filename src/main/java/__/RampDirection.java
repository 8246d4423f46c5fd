package __;

/**
 * The direction a {@link Ramp} runs: forwards its value rises to the amount, backwards it falls
 * to zero.
 */
public enum RampDirection {
    FORWARDS,
    BACKWARDS
}
