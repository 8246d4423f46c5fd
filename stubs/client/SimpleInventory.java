// Stand-in for the host's basic inventory: a named array of item stack slots. Plain: it holds and
// returns stacks. Other names pointed here: BasicInventory.
package client;

import game.Inventory;
import game.ItemStack;
import game.TextComponent;

public class SimpleInventory implements Inventory {
    protected String title;
    protected boolean customName;
    protected final ItemStack[] stacks;

    public SimpleInventory(String title, boolean customName, int size) {
        this.title = title;
        this.customName = customName;
        this.stacks = new ItemStack[size];
    }

    public SimpleInventory(String title, int size) {
        this(title, false, size);
    }

    public SimpleInventory(TextComponent title, int size) {
        this(title.getUnformattedText(), true, size);
    }

    @Override
    public int getSizeInventory() {
        return stacks.length;
    }

    @Override
    public ItemStack getStackInSlot(int index) {
        return index >= 0 && index < stacks.length ? stacks[index] : null;
    }

    @Override
    public void setInventorySlotContents(int index, ItemStack stack) {
        stacks[index] = stack;
    }

    @Override
    public ItemStack decrStackSize(int index, int count) {
        ItemStack stack = stacks[index];
        if (stack == null) {
            return null;
        }
        if (stack.count <= count) {
            stacks[index] = null;
            return stack;
        }
        return stack.splitStack(count);
    }

    @Override
    public ItemStack removeStackFromSlot(int index) {
        ItemStack stack = stacks[index];
        stacks[index] = null;
        return stack;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public boolean hasCustomName() {
        return customName;
    }
}
