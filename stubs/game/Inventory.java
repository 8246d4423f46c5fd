// Stand-in for the host's inventory interface (a fixed number of item stack slots, and a few int
// fields such as a furnace's burn time, that a menu, hopper or block entity reads and writes).
// Other names pointed here: ItemContainer, and Container where it means an inventory
// (game/Furnace, game/ObfuscatedEntityType, __/Mutator, __/SidedContainer), Openable (worldgen/WireBlock).
// The project's inventories and their callers name each operation in several ways (getStackInSlot /
// getStack / getItem / getSlot ...). Each called form is here as a default method; the forms of one
// operation call each other in a ring, so an inventory overrides any one of them and every form
// reaches it.
package game;

public interface Inventory {
    // ---- the stack in a slot ----

    default ItemStack getStackInSlot(int index) {
        return getStack(index);
    }

    default ItemStack getStack(int index) {
        return getItem(index);
    }

    default ItemStack getItem(int index) {
        return getSlot(index);
    }

    default ItemStack getSlot(int index) {
        return getStackInSlot(index);
    }

    default void setInventorySlotContents(int index, ItemStack stack) {
        setStack(index, stack);
    }

    default void setStack(int index, ItemStack stack) {
        setItem(index, stack);
    }

    default void setItem(int index, ItemStack stack) {
        setSlot(index, stack);
    }

    default void setSlot(int index, ItemStack stack) {
        setStackInSlot(index, stack);
    }

    default void setStackInSlot(int index, ItemStack stack) {
        setInventorySlotContents(index, stack);
    }

    // Takes up to count items out of a slot and returns them.
    default ItemStack decrStackSize(int index, int count) {
        return decreaseStack(index, count);
    }

    default ItemStack decreaseStack(int index, int count) {
        return removeItem(index, count);
    }

    default ItemStack removeItem(int index, int count) {
        return takeSlot(index, count);
    }

    default ItemStack takeSlot(int index, int count) {
        return decrStackSize(index, count);
    }

    // Empties a slot and returns what it held.
    default ItemStack removeStackFromSlot(int index) {
        return removeStack(index);
    }

    default ItemStack removeStack(int index) {
        return removeItemNoUpdate(index);
    }

    default ItemStack removeItemNoUpdate(int index) {
        return removeSlot(index);
    }

    default ItemStack removeSlot(int index) {
        return removeStackFromSlot(index);
    }

    // ---- size and limits ----

    /** The slot count under game/Emitter's name. */
    default int size() {
        return getSizeInventory();
    }

    /** Sets a slot, under game/Emitter's name. */
    default void emitAt(int index, ItemStack stack) {
        setInventorySlotContents(index, stack);
    }

    default int getSizeInventory() {
        return getSize();
    }

    default int getSize() {
        return getContainerSize();
    }

    default int getContainerSize() {
        return getSlotCount();
    }

    default int getSlotCount() {
        return getSizeInventory();
    }

    default int getInventoryStackLimit() {
        return getMaxStackSize();
    }

    default int getMaxStackSize() {
        return getStackLimit();
    }

    default int getStackLimit() {
        return getMaxStack();
    }

    /** The stack limit under mod/StorageBlockEntity's name. */
    default int getMaxStack() {
        return 64;
    }

    default boolean isItemValidForSlot(int index, ItemStack stack) {
        return isValidForSlot(index, stack);
    }

    default boolean isValidForSlot(int index, ItemStack stack) {
        return canPlaceItem(index, stack);
    }

    default boolean canPlaceItem(int index, ItemStack stack) {
        return isValidStack(index, stack);
    }

    default boolean isValidStack(int index, ItemStack stack) {
        return canPlace(index, stack);
    }

    /** Whether the stack may go into the slot, under mod/StorageBlockEntity's name. */
    default boolean canPlace(int index, ItemStack stack) {
        return true;
    }

    default void clear() {
        clearSlots();
    }

    /** Empties every slot (clear under mod/StorageBlockEntity's name). */
    default void clearSlots() {
        for (int i = 0; i < getSizeInventory(); i++) {
            setInventorySlotContents(i, null);
        }
    }

    default void clearContent() {
        clear();
    }

    // ---- changes and players ----

    default void markDirty() {
        setChanged();
    }

    /** markDirty under game/CollectorEntity's name. */
    default void markChanged() {
        markDirty();
    }

    default void setChanged() {
    }

    default boolean isUsableByPlayer(Player player) {
        return stillValid(player);
    }

    default boolean stillValid(Player player) {
        return canInteract(player);
    }

    default boolean canInteract(Player player) {
        return canUse(player);
    }

    default boolean canUse(Player player) {
        return true;
    }

    default boolean rejectsPlayer(Player player) {
        return !isUsableByPlayer(player);
    }

    default boolean isBlockedFor(Player player) {
        return !isUsableByPlayer(player);
    }

    default void openInventory(Player player) {
        startOpen(player);
    }

    default void startOpen(Player player) {
        open(player);
    }

    default void open(Player player) {
        onUpdate(player);
    }

    /** A player opened the inventory (open under mod/StorageBlockEntity's name). */
    default void onUpdate(Player player) {
    }

    default void closeInventory(Player player) {
        stopOpen(player);
    }

    default void stopOpen(Player player) {
        close(player);
    }

    default void close(Player player) {
        onDetach(player);
    }

    /** A player closed the inventory (close under mod/StorageBlockEntity's name). */
    default void onDetach(Player player) {
    }

    // ---- int fields (a furnace's burn and cook times ...) ----

    default int getField(int id) {
        return getData(id);
    }

    default int getData(int id) {
        return getValue(id);
    }

    default int getValue(int id) {
        return getSize(id);
    }

    /** An int field, under mod/StorageBlockEntity's name. */
    default int getSize(int id) {
        return 0;
    }

    default void setField(int id, int value) {
        setData(id, value);
    }

    default void setData(int id, int value) {
        setValue(id, value);
    }

    default void setValue(int id, int value) {
        setSize(id, value);
    }

    /** Sets an int field, under mod/StorageBlockEntity's name. */
    default void setSize(int id, int value) {
    }

    default int getFieldCount() {
        return getDataCount();
    }

    default int getDataCount() {
        return valueCount();
    }

    default int valueCount() {
        return getValueCount();
    }

    default int getValueCount() {
        return getLimit();
    }

    /** The number of int fields, under mod/StorageBlockEntity's name. */
    default int getLimit() {
        return 0;
    }

    // ---- name ----

    default String getName() {
        return "container";
    }

    default boolean hasCustomName() {
        return hasValue();
    }

    /** Whether the inventory was given a name, under mod/StorageBlockEntity's name. */
    default boolean hasValue() {
        return false;
    }

    /** The name shown for the inventory (its given name, else its own), under mod/StorageBlockEntity's name. */
    default String getValue() {
        return getName();
    }

    /** The menu a player opens on the inventory; an inventory makes none of its own (mod/StorageBlockEntity does). */
    default Container createSession(PlayerInventory playerInventory, Player player) {
        return null;
    }

    default TextComponent getDisplayName() {
        return new PlainTextComponent(getName());
    }

    // ---- the faces of a block an inventory is reached from (a hopper's or pipe's side) ----

    /** The slots reachable from the side: all of them. */
    default int[] getSlotsForFace(Direction side) {
        int[] slots = new int[getSizeInventory()];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = i;
        }
        return slots;
    }

    default boolean canPlaceItemThroughFace(int index, ItemStack stack, Direction side) {
        return isItemValidForSlot(index, stack);
    }

    default boolean canTakeItemThroughFace(int index, ItemStack stack, Direction side) {
        return true;
    }

    /** getStackInSlot and setInventorySlotContents under game/Ticket's names. */
    default ItemStack at(int index) {
        return getStackInSlot(index);
    }

    default void clear(int index, ItemStack stack) {
        setInventorySlotContents(index, stack);
    }
}
