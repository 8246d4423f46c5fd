package __;

/**
 * A {@link Container} that decides automation behavior
 * by {@link Side}, {@link Position} and slot index.
 */
public interface SidedContainer extends Container {

    /**
     * Return whether items may be extracted
     * from {@code slot} on {@code side} of the container
     * at {@code position}.
     */
    boolean canExtract(int slot, Side side, Position position);

    /**
     * Return whether items may be inserted
     * into {@code slot} on {@code side} of the container
     * at {@code position}.
     */
    boolean canInsert(int slot, Side side, Position position);

    /**
     * Return an array of slots to transport items to/from
     * at {@code position}.
     */
    int[] slotsFor(Position position);
}
