// Stand-in for the host's sided inventory: an inventory that tells which of its slots each face of
// the block reaches, and whether an item may go in or come out through a face (game/HopperBlockEntity
// asks it; game/Furnace answers in the ...ThroughFace forms). Each operation's forms call each other in
// a ring, so an inventory overrides any one of them and every form reaches it.
package game;

public interface SidedInventory extends Inventory {
    default int[] getSlotsForFace(Direction side) {
        return getSlots(side);
    }

    default int[] getSlots(Direction side) {
        return getSlotsForFace(side);
    }

    default boolean canPlaceItemThroughFace(int index, ItemStack stack, Direction side) {
        return canPlaceItemThrough(index, stack, side);
    }

    default boolean canPlaceItemThrough(int index, ItemStack stack, Direction side) {
        return canPlaceItemThroughFace(index, stack, side);
    }

    default boolean canTakeItemThroughFace(int index, ItemStack stack, Direction side) {
        return canTakeItemThrough(index, stack, side);
    }

    default boolean canTakeItemThrough(int index, ItemStack stack, Direction side) {
        return canTakeItemThroughFace(index, stack, side);
    }
}
