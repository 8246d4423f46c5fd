// Stand-in for the host's container menu: the slots a player sees while an inventory screen is
// open, its listeners, the window id, and the helpers that read inventories. Plain: it holds the
// slots and listeners; the hooks the project's menus override do nothing (or the one thing their
// name says) by default. The project's menus name some hooks in more than one way
// (canInteractWith / isUsableBy, transferStackInSlot / moveStackFromSlot, detectAndSendChanges /
// sendChanges, updateProgressBar / updateField); each called form is here, the forms of one hook
// calling each other so that a menu overrides any one of them. Other names pointed here:
// PowerCalculator (worldgen/WireBlock: the comparator signal helper).
package game;

import java.util.ArrayList;
import java.util.List;

public abstract class Container {
    public final List<Slot> inventorySlots = new ArrayList<>();
    /** The slots shown: inventorySlots, unless a screen puts another list in (client/ItemTabScreen's
     *  inventory tab shows the player's slots in its grid's place; inventorySlots stays the list made). */
    public List<Slot> slots = inventorySlots;
    public final List<ItemStack> inventoryItemStacks = new ArrayList<>();
    protected final List<ContainerListener> listeners = new ArrayList<>();
    public int windowId;

    // ---- slots ----

    protected Slot addSlotToContainer(Slot slot) {
        slot.slotNumber = slot.id = inventorySlots.size();
        inventorySlots.add(slot);
        inventoryItemStacks.add(null);
        return slot;
    }

    protected Slot addSlot(Slot slot) {
        return addSlotToContainer(slot);
    }

    /** addSlotToContainer under the name __/ChainedMatcher (the brewing stand's container) calls. */
    protected Slot addEntry(Slot slot) {
        return addSlotToContainer(slot);
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public Slot getSlotFromInventory(Inventory inventory, int index) {
        for (Slot slot : inventorySlots) {
            if (slot.isHere(inventory, index)) {
                return slot;
            }
        }
        return null;
    }

    public void putStackInSlot(int index, ItemStack stack) {
        getSlot(index).putStack(stack);
    }

    /**
     * Moves as much of the stack as fits into the slots start (inclusive) to end (exclusive), last
     * slot first when reverse: first onto equal stacks, then into the first empty slot. True when
     * nothing could be moved, as the project's containers read it (they end the move on true).
     */
    protected boolean mergeItemStack(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; stack.getCount() > 0 && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                ItemStack held = getSlot(i).getStack();
                if (held != null && held.canStackWith(stack)) {
                    int room = Math.min(stack.getMaxStackSize(), getSlot(i).getSlotStackLimit()) - held.getCount();
                    if (room > 0) {
                        int n = Math.min(room, stack.getCount());
                        held.grow(n);
                        stack.shrink(n);
                        getSlot(i).onSlotChanged();
                        moved = true;
                    }
                }
            }
        }
        for (int i = reverse ? end - 1 : start; stack.getCount() > 0 && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
            Slot slot = getSlot(i);
            if (slot.getStack() == null && slot.isItemValid(stack)) {
                slot.putStack(stack.copy());
                slot.onSlotChanged();
                stack.setCount(0);
                moved = true;
            }
        }
        return !moved;
    }

    protected boolean mergeStack(ItemStack stack, int start, int end, boolean reverse) {
        return mergeItemStack(stack, start, end, reverse);
    }

    // ---- listeners ----

    public void addListener(ContainerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ContainerListener listener) {
        listeners.remove(listener);
    }

    public void detectAndSendChanges() {
        sendChanges();
    }

    public void sendChanges() {
    }

    public void syncChanges() {
        detectAndSendChanges();
    }

    public void updateProgressBar(int id, int value) {
        updateField(id, value);
    }

    public void updateField(int id, int value) {
    }

    // ---- hooks ----

    public boolean canInteractWith(Player player) {
        return isUsableBy(player);
    }

    public boolean isUsableBy(Player player) {
        return true;
    }

    public ItemStack transferStackInSlot(Player player, int index) {
        return moveStackFromSlot(player, index);
    }

    public ItemStack moveStackFromSlot(Player player, int index) {
        return null;
    }

    public void onInventoryChanged(Inventory inventory) {
        onCraftMatrixChanged(inventory);
    }

    /** onInventoryChanged under client/ChunkStorage's name (the crafting grid tells its menu). */
    public void onStorageChanged(Inventory inventory) {
        onInventoryChanged(inventory);
    }

    public void onCraftMatrixChanged(Inventory inventory) {
        detectAndSendChanges();
    }

    public void onContainerClosed(Player player) {
    }

    public boolean canMergeSlot(ItemStack stack, Slot slot) {
        return true;
    }

    public boolean canDragIntoSlot(Slot slot) {
        return true;
    }

    protected void retrySlotClick(int slotId, int button, boolean shift, Player player) {
    }

    // ---- inventory helpers ----

    // The comparator signal of a block entity that is an inventory, 0 for anything else.
    public static int calcRedstone(TileEntity tileEntity) {
        return tileEntity instanceof Inventory ? calcRedstoneFromInventory((Inventory) tileEntity) : 0;
    }

    /** calcRedstone under worldgen/WireBlock's name. */
    public static int calculate(TileEntity tileEntity) {
        return calcRedstone(tileEntity);
    }

    // How full an inventory is, as a signal from 0 (empty) to 15 (every slot holds a stack).
    public static int calcRedstoneFromInventory(Inventory inventory) {
        if (inventory == null || inventory.getSizeInventory() == 0) {
            return 0;
        }
        int filled = 0;
        for (int i = 0; i < inventory.getSizeInventory(); i++) {
            if (inventory.getStackInSlot(i) != null) {
                filled++;
            }
        }
        return filled * 15 / inventory.getSizeInventory();
    }

    // ---- the forms client/ItemTabScreen (the creative inventory) calls ----

    /** A click on the slot with the button and click type by the player; the stand-in moves no stack
     *  (the host's click handling is not rebuilt) and gives the slot's stack (null when none). */
    public ItemStack clickSlot(int slotId, int button, int clickType, Player player) {
        return slotId >= 0 && slotId < slots.size() ? slots.get(slotId).getStack() : null;
    }

    /** The drag event of a drag click's button (client/ItemTabScreen: 2 ends it). PLACEHOLDER: how it is packed
     *  into the button the tree does not say: 0. */
    public static int getDragEvent(int button) {
        return 0;
    }

    /** The stacks of the slots, in slot order. */
    public List<ItemStack> getStacks() {
        List<ItemStack> stacks = new ArrayList<>();
        for (Slot slot : slots) {
            stacks.add(slot.getStack());
        }
        return stacks;
    }

    /** detectAndSendChanges under client/ItemTabScreen's name. */
    public void broadcastChanges() {
        detectAndSendChanges();
    }
}
