// Stand-in for the host's crafting grid: the width x height item stack slots of a crafting table or
// the player's 2x2 grid, which a crafting recipe reads. Plain: it holds and returns the stacks (the basic
// inventory's slots).
// Other names pointed here: Grid (__/PathStrategy).
package game;

public class CraftingGrid extends core.SlotArray {
    private final int width;
    private final int height;

    public CraftingGrid(int width, int height) {
        super("", false, width * height);
        this.width = width;
        this.height = height;
    }

    /** The container the grid belongs to (told of changes to the grid in the host; held here). */
    private Container eventHandler;

    public CraftingGrid(Container eventHandler, int width, int height) {
        this(width, height);
        this.eventHandler = eventHandler;
    }

    public Container getEventHandler() {
        return eventHandler;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** getSizeInventory and getStackInSlot under the names __/PathStrategy calls. */
    public int size() {
        return getSizeInventory();
    }

    public ItemStack get(int index) {
        return getStackInSlot(index);
    }

    /** getHeight, getWidth and the stack at a column and row, under the names __/StackFrames calls. */
    public int getMaxDepth() {
        return getHeight();
    }

    public int getDepthLimit() {
        return getWidth();
    }

    public ItemStack frameAt(int column, int row) {
        return column >= 0 && column < width && row >= 0 && row < height ? get(column + row * width) : null;
    }

    /** frameAt under the name __/ShapedRecipe calls. */
    public ItemStack blockAt(int column, int row) {
        return frameAt(column, row);
    }

    /** getSizeInventory under the name mod/ModRecipes$UpgradeRecipe calls. */
    public int getSize() {
        return getSizeInventory();
    }
}
