// Stand-in for the host's container slot: one slot of an inventory shown at a screen position in
// a menu. Plain: it reads and writes the inventory's stack; the hooks the project's slots override
// do nothing by default. The project's files name some members in more than one way (xPos / x,
// slotNumber / index / id, getHasStack / hasStack, onPickupFromSlot / onTake / onPickup /
// onTakeStack / process, take / pick, onCrafting / connect ...); each called form is here, each form of one hook calling the next, so that a
// slot may override any of them.
package game;

public class Slot {
    public final Inventory inventory;
    public final int slotIndex;
    public int slotNumber;
    public int index;
    public int id;
    public int xPos;
    public int yPos;
    public int x;
    public int y;

    public Slot(Inventory inventory, int index, int x, int y) {
        this.inventory = inventory;
        this.slotIndex = index;
        this.index = index;
        this.xPos = this.x = x;
        this.yPos = this.y = y;
    }

    // ---- the stack ----

    public ItemStack getStack() {
        return inventory.getStackInSlot(slotIndex);
    }

    public boolean getHasStack() {
        return getStack() != null;
    }

    public boolean hasStack() {
        return getHasStack();
    }

    public void putStack(ItemStack stack) {
        inventory.setInventorySlotContents(slotIndex, stack);
        onSlotChanged();
    }

    public void onSlotChanged() {
        inventory.markDirty();
    }

    public void markDirty() {
        onSlotChanged();
    }

    public boolean isHere(Inventory inventory, int index) {
        return inventory == this.inventory && index == this.slotIndex;
    }

    public boolean isItemValid(ItemStack stack) {
        return accepts(stack);
    }

    /** isItemValid under the name game/CraftingResultSlot overrides. */
    public boolean accepts(ItemStack stack) {
        return true;
    }

    /** getHasStack under the name game/CraftingResultSlot calls. */
    public boolean hasBudget() {
        return getHasStack();
    }

    public boolean canTakeStack(Player player) {
        return true;
    }

    /** canTakeStack under the name client/AnvilScreen calls. */
    public boolean canTake(Player player) {
        return canTakeStack(player);
    }

    public int getSlotStackLimit() {
        return inventory.getInventoryStackLimit();
    }

    public int getItemStackLimit(ItemStack stack) {
        return score(stack);
    }

    /** getItemStackLimit under the name client/Checker (the furnace fuel slot) overrides. */
    public int score(ItemStack stack) {
        return getSlotStackLimit();
    }

    public String getSlotTexture() {
        return null;
    }

    public boolean isEnabled() {
        return true;
    }

    // Takes up to amount items out of the slot.
    public ItemStack decrStackSize(int amount) {
        return decreaseStackSize(amount);
    }

    public ItemStack decreaseStackSize(int amount) {
        return take(amount);
    }

    public ItemStack take(int amount) {
        return pick(amount);
    }

    public ItemStack pick(int amount) {
        return slice(amount);
    }

    /** decrStackSize under __/Junction's name. */
    public ItemStack slice(int amount) {
        return inventory.decrStackSize(slotIndex, amount);
    }

    /** getHasStack and getStack under __/Junction's names. */
    public boolean hasPending() {
        return getHasStack();
    }

    public ItemStack head() {
        return getStack();
    }

    // ---- hooks: a stack was taken out ----

    public void onPickupFromSlot(Player player, ItemStack stack) {
        onTake(player, stack);
    }

    public void onTake(Player player, ItemStack stack) {
        onPickup(player, stack);
    }

    public void onPickup(Player player, ItemStack stack) {
        onTakeStack(player, stack);
    }

    public void onTakeStack(Player player, ItemStack stack) {
        process(player, stack);
    }

    public void process(Player player, ItemStack stack) {
        emit(player, stack);
    }

    /** onPickupFromSlot under __/Junction's name. */
    public void emit(Player player, ItemStack stack) {
        onSlotChanged();
    }

    // ---- hooks: a stack was moved by shift-click (old stack, new stack) ----

    public void onSlotChange(ItemStack oldStack, ItemStack newStack) {
        onQuickMove(oldStack, newStack);
    }

    public void onQuickMove(ItemStack oldStack, ItemStack newStack) {
        int moved = newStack.getCount() - oldStack.getCount();
        if (moved > 0) {
            onCraftedCount(newStack, moved);
        }
    }

    // ---- hooks: crafted items were taken ----

    protected void onCraftedCount(ItemStack stack, int amount) {
        add(stack, amount);
    }

    protected void add(ItemStack stack, int amount) {
        advance(stack, amount);
    }

    protected void advance(ItemStack stack, int amount) {
    }

    protected void onCrafting(ItemStack stack) {
        connect(stack);
    }

    protected void connect(ItemStack stack) {
        apply(stack);
    }

    protected void apply(ItemStack stack) {
    }
}
