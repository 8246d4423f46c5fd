package __;

/**
 * What a VectorPacket carries: FULL sends its three-component vector, PARTIAL none.
 */
public enum VectorPacket$Mode {
    FULL,
    PARTIAL
}
