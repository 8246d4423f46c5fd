// Stand-in for the host's player inventory (36 main slots, 4 armour slots, the selected hotbar
// slot, the stack held by the mouse cursor, the owning player). Plain: it holds and returns stacks.
// The project's files name several members in more than one way (mainInventory / main / mainItems
// / items, armorInventory / armor, currentItem / selected / selectedSlot / currentSlot,
// getCurrentItem / getSelectedStack / getHeldItem / getHeldStack ...); each called form is here.
// The arrays are one object under each name; the selected-slot fields are kept together by every
// method of the stand-in.
package game;

import tag.CompoundTag;

public class PlayerInventory implements Inventory {
    /** 36: the nine hotbar slots and three rows of nine that __/ItemContainer lays out for the player's inventory. */
    public ItemStack[] mainInventory = new ItemStack[36];
    public ItemStack[] main = mainInventory;
    public ItemStack[] mainItems = mainInventory;
    public ItemStack[] items = mainInventory;
    public ItemStack[] armorInventory = new ItemStack[4];
    public ItemStack[] armor = armorInventory;
    public int currentItem;
    public int selected;
    public int selectedSlot;
    public int currentSlot;
    private int syncedSelected;
    public Player player;
    // The window id of the player's own inventory menu.
    public int windowId;
    public Player owner;
    private ItemStack carried;

    public PlayerInventory(Player player) {
        this.player = player;
        this.owner = player;
    }

    // ---- the selected hotbar slot ----

    // Whichever selected-slot field was changed last gives the slot; all then hold it.
    public int getSelectedIndex() {
        int changed = currentItem != syncedSelected ? currentItem
                : selected != syncedSelected ? selected
                : selectedSlot != syncedSelected ? selectedSlot
                : currentSlot;
        setSelectedIndex(changed);
        return changed;
    }

    public void setSelectedIndex(int index) {
        this.currentItem = this.selected = this.selectedSlot = this.currentSlot = this.syncedSelected = index;
    }

    public ItemStack getCurrentItem() {
        int index = getSelectedIndex();
        return index >= 0 && index < 9 ? mainInventory[index] : null;
    }

    public ItemStack getSelectedStack() {
        return getCurrentItem();
    }

    public ItemStack getHeldItem() {
        return getCurrentItem();
    }

    public ItemStack getHeldStack() {
        return getCurrentItem();
    }

    public ItemStack armorItemInSlot(int slot) {
        return armorInventory[slot];
    }

    public ItemStack getArmorStack(int slot) {
        return armorItemInSlot(slot);
    }

    // ---- the stack held by the mouse cursor while a menu is open ----

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        this.carried = stack;
    }

    public ItemStack getItemStack() {
        return carried;
    }

    public void setItemStack(ItemStack stack) {
        this.carried = stack;
    }

    // ---- adding and finding ----

    // Puts the stack into the first empty main slot; returns whether there was one.
    public boolean addItemStackToInventory(ItemStack stack) {
        for (int i = 0; i < mainInventory.length; i++) {
            if (mainInventory[i] == null) {
                mainInventory[i] = stack;
                return true;
            }
        }
        return false;
    }

    public boolean add(ItemStack stack) {
        return addItemStackToInventory(stack);
    }

    /** Whether a main-inventory slot holds a stack of the item. */
    public boolean hasItem(Item item) {
        for (ItemStack held : mainInventory) {
            if (held != null && held.getItem() == item) {
                return true;
            }
        }
        return false;
    }

    /** Takes one of the item out of the first main-inventory slot holding it (emptying the slot at 0); whether there was one. */
    public boolean consumeInventoryItem(Item item) {
        for (int i = 0; i < mainInventory.length; i++) {
            ItemStack held = mainInventory[i];
            if (held != null && held.getItem() == item) {
                held.shrink(1);
                if (held.getCount() <= 0) {
                    mainInventory[i] = null;
                }
                return true;
            }
        }
        return false;
    }

    public boolean hasItemStack(ItemStack stack) {
        for (ItemStack held : mainInventory) {
            if (held != null && held.isItemEqual(stack)) {
                return true;
            }
        }
        for (ItemStack held : armorInventory) {
            if (held != null && held.isItemEqual(stack)) {
                return true;
            }
        }
        return false;
    }

    // Removes up to maxCount items matching the item (any item when null), the damage (any when
    // below 0) and the tag (any when null); returns how many were removed.
    public int clearMatching(Item item, int damage, int maxCount, CompoundTag tag) {
        int removed = 0;
        for (int i = 0; i < getSizeInventory(); i++) {
            ItemStack stack = getStackInSlot(i);
            if (stack == null || item != null && stack.getItem() != item || damage > -1 && stack.getMetadata() != damage
                    || tag != null && !tag.equals(stack.getTagCompound())) {
                continue;
            }
            int take = maxCount < 0 ? stack.getCount() : Math.min(stack.getCount(), maxCount - removed);
            removed += take;
            stack.shrink(take);
            if (stack.getCount() <= 0) {
                setInventorySlotContents(i, null);
            }
            if (maxCount >= 0 && removed >= maxCount) {
                break;
            }
        }
        return removed;
    }

    // ---- slots ----

    @Override
    public int getSizeInventory() {
        return mainInventory.length + armorInventory.length;
    }

    @Override
    public ItemStack getStackInSlot(int index) {
        return index < mainInventory.length ? mainInventory[index] : armorInventory[index - mainInventory.length];
    }

    @Override
    public void setInventorySlotContents(int index, ItemStack stack) {
        if (index < mainInventory.length) {
            mainInventory[index] = stack;
        } else {
            armorInventory[index - mainInventory.length] = stack;
        }
    }

    public void setStackInSlot(int index, ItemStack stack) {
        setInventorySlotContents(index, stack);
    }

    @Override
    public ItemStack decrStackSize(int index, int count) {
        ItemStack stack = getStackInSlot(index);
        if (stack == null) {
            return null;
        }
        if (stack.getCount() <= count) {
            setInventorySlotContents(index, null);
            return stack;
        }
        return stack.splitStack(count);
    }

    @Override
    public ItemStack removeStackFromSlot(int index) {
        ItemStack stack = getStackInSlot(index);
        setInventorySlotContents(index, null);
        return stack;
    }

    @Override
    public String getName() {
        return "inventory";
    }
}
