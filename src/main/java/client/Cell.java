/*
 * Wraps one slot of an inventory as a cell with a width and height. It reads, replaces and takes
 * from that slot through the inventory, and marks the inventory dirty after each write. Subclasses
 * can react to growth through onChange, which adjust calls with the increase.
 */
package client;

import game.ItemStack;
import game.Inventory;
import game.Player;

public class Cell {

    public int width;
    public int height;
    public int extra;
    public Inventory context;
    private int slot;

    public Cell(Inventory context, int modelSlot, int wid, int hei) {
        super();
        this.context = context;
        this.slot = modelSlot;
        this.width = wid;
        this.height = hei;
    }

    public boolean isEmpty() {
        return true;
    }

    public ItemStack getNode() {
        return this.context.getStackInSlot(this.slot);
    }

    public boolean hasNode() {
        return this.getNode() != null;
    }

    public boolean isValid(ItemStack node) {
        return true;
    }

    public boolean handles(Player e) {
        return true;
    }

    /**
     * Calls onChange only when both stacks exist, share a type and n2 holds more; counts 3 and 5
     * pass n1 and 2, while equal or smaller counts do nothing.
     */
    public void adjust(ItemStack n1, ItemStack n2) {
        if (n1 == null || n2 == null) return;
        if (n1.getType() != n2.getType()) return;
        int diff = n2.count - n1.count;
        if (diff > 0) {
            onChange(n1, diff);
        }
    }

    public int sizeOf(ItemStack node) {
        return this.getSize();
    }

    public String describe() {
        return null;
    }

    public void onEvent(Player e, ItemStack modified) {
        this.refresh();
    }

    public ItemStack getNodeAt(int index) {
        // Passes index as the second argument of decrStackSize for this slot and returns whatever
        // the inventory returns.
        return this.context.decrStackSize(this.slot, index);
    }

    protected void onAttach(ItemStack at) {
    }

    protected void onChange(ItemStack modified, int change) {
    }

    public void setNode(ItemStack node) {
        this.context.setInventorySlotContents(this.slot, node);
        this.refresh();
    }

    /**
     * Compares the inventory by reference, so a distinct but equal inventory object does not
     * match.
     */
    public boolean matches(Inventory context,
            int location) {
        return context == this.context && location == this.slot;
    }

    public void refresh() {
        this.context.markDirty();
    }

    public int getSize() {
        return this.context.getInventoryStackLimit();
    }
}
