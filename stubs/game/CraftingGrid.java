// Stand-in for the host's crafting grid: the width x height item stack slots of a crafting table or
// the player's 2x2 grid, which a crafting recipe reads. Plain: it holds and returns the stacks.
// Other names pointed here: Grid (__/PathStrategy).
package game;

public class CraftingGrid implements Inventory {
    private final ItemStack[] stacks;
    private final int width;
    private final int height;

    public CraftingGrid(int width, int height) {
        this.width = width;
        this.height = height;
        this.stacks = new ItemStack[width * height];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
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

    /** getSizeInventory and getStackInSlot under the names __/PathStrategy calls. */
    public int size() {
        return getSizeInventory();
    }

    public ItemStack get(int index) {
        return getStackInSlot(index);
    }
}
