// Stand-in for the host's dispenser block entity: nine item slots. Plain: it holds the stacks; a
// stack added goes into the first empty slot. Other names pointed here: DispenserTileEntity
// (__/DispatchingHandler).
package game;

public class DispenserTileEntity extends TileEntity {
    private final ItemStack[] stacks = new ItemStack[9];

    public ItemStack getStack(int index) {
        return stacks[index];
    }

    public void setStack(int index, ItemStack stack) {
        stacks[index] = stack;
    }

    /** Puts the stack into the first empty slot; the slot's index, or -1 when none is empty. */
    public int addItemStack(ItemStack stack) {
        for (int i = 0; i < stacks.length; i++) {
            if (stacks[i] == null || stacks[i].getItem() == null) {
                stacks[i] = stack;
                return i;
            }
        }
        return -1;
    }
}
