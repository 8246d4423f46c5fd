// Stand-in for the host's furnace fuel slot: the furnace's slot for fuel in its menu. Plain: a slot
// of the furnace's inventory; isBucket tells whether a stack is an empty bucket (a bucket may stand
// in the fuel slot). Other name pointed here: FuelSlot (game/Section).
package game;

public class FurnaceFuelSlot extends Slot {
    public FurnaceFuelSlot(Inventory inventory, int index, int x, int y) {
        super(inventory, index, x, y);
    }

    public static boolean isBucket(ItemStack stack) {
        return stack != null && stack.getItem() == Items.BUCKET;
    }
}
