/*
 * Wraps an existing slot so it can sit in another container at a new index with a zero position.
 * Every operation it overrides forwards straight to the wrapped slot, so the stack and the
 * inventory stay those of the original slot.
 */
package client;

import game.Player;
import game.ItemStack;
import game.Inventory;
import game.Slot;

final class DelegatingSection extends Slot {
    /**
     * Set once in the constructor. Reads, writes and take events on this section all act on this
     * slot.
     */
    private Slot delegate;

    public DelegatingSection(Slot slot, int index) {
        // The superclass gets the wrapped slot's inventory but the caller's index and position
        // 0,0. The section's own index and coordinates therefore differ from the wrapped slot's.
        super(slot.inventory, index, 0, 0);
        this.delegate = slot;
    }

    @Override
    public strictfp void onTake(Player player, ItemStack stack) {
        this.delegate.onTake(player, stack);
    }

    @Override
    public strictfp boolean hasStack() {
        return this.delegate.hasStack();
    }

    @Override
    public strictfp void putStack(ItemStack stack) {
        this.delegate.putStack(stack);
    }

    @Override
    public strictfp boolean isHere(Inventory inventory, int index) {
        // Answers using the wrapped slot's own index, not the index passed to this section's
        // constructor.
        return this.delegate.isHere(inventory, index);
    }

    @Override
    public strictfp boolean isItemValid(ItemStack stack) {
        return this.delegate.isItemValid(stack);
    }

    @Override
    public strictfp int getSlotStackLimit() {
        return this.delegate.getSlotStackLimit();
    }

    @Override
    public strictfp ItemStack decreaseStackSize(int amount) {
        return this.delegate.decreaseStackSize(amount);
    }

    @Override
    public strictfp String getSlotTexture() {
        return this.delegate.getSlotTexture();
    }

    @Override
    public strictfp int getItemStackLimit(ItemStack stack) {
        return this.delegate.getItemStackLimit(stack);
    }

    @Override
    public strictfp ItemStack getStack() {
        return this.delegate.getStack();
    }

    @Override
    public strictfp void onSlotChanged() {
        this.delegate.onSlotChanged();
    }

    /** The wrapped slot (client/ItemTabScreen hands clicks on its inventory tab to the slot wrapped). */
    static Slot unwrap(DelegatingSection section) {
        return section.delegate;
    }
}
