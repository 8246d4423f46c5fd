package __;

import game.Inventory;
import game.Direction;
import world.BlockPos;


/**
 * A {@link Container} that decides automation behavior
 * by {@link Side}, {@link Position} and slot index.
 */
public interface SidedContainer extends Inventory {

    /**
     * Return whether items may be extracted
     * from {@code slot} on {@code side} of the container
     * at {@code position}.
     */
    boolean canExtract(int slot, Direction side, BlockPos position);

    /**
     * Return whether items may be inserted
     * into {@code slot} on {@code side} of the container
     * at {@code position}.
     */
    boolean canInsert(int slot, Direction side, BlockPos position);

    /**
     * Return an array of slots to transport items to/from
     * at {@code position}.
     */
    int[] slotsFor(BlockPos position);
}
