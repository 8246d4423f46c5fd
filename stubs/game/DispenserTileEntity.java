// Stand-in for the host's dispenser block entity: its item slots. Plain: it holds the stacks; a
// stack added goes into the first empty slot. PLACEHOLDER: how many slots only outside knowledge could
// give (one, so that it still holds and dispenses). Other names pointed here: DispenserTileEntity
// (__/DispatchingHandler), WireTileEntity (worldgen/WireBlock).
package game;

import java.util.Random;

public class DispenserTileEntity extends TileEntity implements Inventory {
    private static final Random RANDOM = new Random();
    private final ItemStack[] stacks = new ItemStack[1];
    private String customName;

    public ItemStack getStack(int index) {
        return stacks[index];
    }

    public void setStack(int index, ItemStack stack) {
        stacks[index] = stack;
    }

    public int getSizeInventory() {
        return stacks.length;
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

    /** The slot to dispense from (worldgen/WireBlock's name): one of the filled slots at random, -1 when all are empty. */
    public int getPower() {
        int slot = -1;
        int filled = 0;
        for (int i = 0; i < stacks.length; i++) {
            if (stacks[i] != null && RANDOM.nextInt(++filled) == 0) {
                slot = i;
            }
        }
        return slot;
    }

    /** The slot to dispense from (__/TickHandler's name for getPower). */
    public int getDispenseSlot() {
        return getPower();
    }

    /** The name the block entity shows (the name of the stack it was placed from). */
    public void setPowerSource(String name) {
        this.customName = name;
    }

    public boolean hasCustomName() {
        return customName != null;
    }
}
