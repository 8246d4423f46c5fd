// Stand-in for the host's chest minecart: an entity that is also an inventory of 27 item stack
// slots (the mineshaft corridor, __/Piece, spawns one and fills it with loot). Plain: it holds its
// position and its stacks; it does not move, render or drop anything.
package game;

import entity.Element;

public class ChestMinecart extends Element implements Inventory {
    private final ItemStack[] stacks = new ItemStack[27];

    public ChestMinecart(final World world) {
        super(world);
    }

    public ChestMinecart(final World world, final double x, final double y, final double z) {
        super(world);
        this.setPosition(x, y, z);
    }

    @Override
    public int getSizeInventory() {
        return this.stacks.length;
    }

    @Override
    public ItemStack getStackInSlot(final int index) {
        return index >= 0 && index < this.stacks.length ? this.stacks[index] : null;
    }

    @Override
    public void setInventorySlotContents(final int index, final ItemStack stack) {
        this.stacks[index] = stack;
    }

    @Override
    public ItemStack decrStackSize(final int index, final int count) {
        final ItemStack stack = this.stacks[index];
        if (stack == null) {
            return null;
        }
        if (stack.count <= count) {
            this.stacks[index] = null;
            return stack;
        }
        return stack.splitStack(count);
    }

    @Override
    public ItemStack removeStackFromSlot(final int index) {
        final ItemStack stack = this.stacks[index];
        this.stacks[index] = null;
        return stack;
    }
}
