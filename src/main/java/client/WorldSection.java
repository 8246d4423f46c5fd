/*
 * A 3x3 crafting container bound to a crafting table at a fixed position. The constructor lays out
 * the result slot, the grid and the player's inventory, and each grid change recomputes the result
 * into a one-slot buffer. Shift-click moves stacks between fixed slot ranges, and closing drops
 * the grid contents on the server side.
 */
package client;

import game.World;
import game.Blocks;
import game.Player;
import game.ItemStack;
import game.Inventory;
import game.Container;
import game.PlayerInventory;
import game.Slot;
import world.BlockPos;
import game.CraftingResultSlot;
import game.SingleSlotInventory;
import game.RecipeRegistry;

public final class WorldSection extends Container {
    public transient ChunkStorage primary = new ChunkStorage(this, 3, 3);
    private transient BlockPos origin;
    public transient Inventory buffer = new SingleSlotInventory();
    private transient World settings;

    @Override
    public strictfp boolean canInteractWith(final Player player) {
        // only a player within reach of the crafting table at the origin may interact
        if (this.settings.getBlockState(this.origin).getBlock() != Blocks.craftingTable) {
            return false;
        }
        // 64.0 is a squared distance, so the player must be within 8 units of the block's centre,
        // which is why 0.5 is added to each coordinate.
        if (player.getDistanceSq(this.origin.getX() + 0.5, this.origin.getY() + 0.5, this.origin.getZ() + 0.5) <= 64.0) {
            return true;
        }
        return false;
    }
    
    @Override
    public strictfp void onCraftMatrixChanged(final Inventory inventory) {
        // The registry's answer for the current grid goes into buffer slot 0, which the result
        // slot at container index 0 shows.
        this.buffer.setInventorySlotContents(0, RecipeRegistry.getInstance().findMatchingRecipe(this.primary, this.settings));
    }
    
    public WorldSection(final PlayerInventory playerInventory, final World settings, final BlockPos origin) {
        super();
        this.settings = settings;
        this.origin = origin;
        // Slot order fixes the indices transferStackInSlot relies on: 0 is the result, 1 to 9 the
        // grid, 10 to 36 the main inventory, 37 to 45 the hotbar.
        this.addSlotToContainer(new CraftingResultSlot(playerInventory.player, this.primary, this.buffer, 0, 124, 35));
        for (int row = 0; row < 3; ++row) {
            for (int column = 0; column < 3; ++column) {
                // Grid index is column + row * 3; for row 1, column 2 that is 5, drawn at x 66, y
                // 35.
                this.addSlotToContainer(new Slot(this.primary, column + row * 3, 30 + column * 18, 17 + row * 18));
            }
        }
        for (int row = 0; row < 3; ++row) {
            for (int column = 0; column < 9; ++column) {
                // Player inventory indices start at 9 because 0 to 8 are the hotbar slots added
                // below; row 2, column 8 maps to 35.
                this.addSlotToContainer(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; ++column) {
            this.addSlotToContainer(new Slot(playerInventory, column, 8 + column * 18, 142));
        }
        // Fills the buffer from the grid so the result is set before any change arrives.
        this.onCraftMatrixChanged(this.primary);
    }
    
    @Override
    public strictfp boolean canMergeSlot(final ItemStack stack, final Slot slot) {
        // Keeps merges out of the crafting result slot.
        return slot.inventory != this.buffer && super.canMergeSlot(stack, slot);
    }
    
    @Override
    public strictfp ItemStack transferStackInSlot(final Player player, final int n) {
        ItemStack section = null;
        final Slot slot = (Slot)this.inventorySlots.get(n);
        if (slot == null || !slot.hasStack()) {
            return section;
        }
        final ItemStack stack = slot.getStack();
        section = stack.copy();
        // a merge that succeeds ends the transfer without a result
        if (n == 0) {
            if (this.mergeItemStack(stack, 10, 46, true)) {
                return null;
            }
            slot.onSlotChange(stack, section);
        }
        else if (n >= 10 && n < 37) {
            if (this.mergeItemStack(stack, 37, 46, false)) {
                return null;
            }
        }
        else if (n >= 37 && n < 46) {
            if (this.mergeItemStack(stack, 10, 37, false)) {
                return null;
            }
        }
        else if (this.mergeItemStack(stack, 10, 46, false)) {
            return null;
        }
        if (stack.stackSize == 0) {
            slot.putStack(null);
        }
        else {
            slot.onSlotChanged();
        }
        // An unchanged size means nothing moved, so no pickup is reported and null is returned.
        if (stack.stackSize == section.stackSize) {
            return null;
        }
        slot.onPickupFromSlot(player, stack);
        return section;
    }
    
    @Override
    public strictfp void onContainerClosed(final Player player) {
        super.onContainerClosed(player);
        // Grid stacks are only removed and dropped when the world is not remote, so the nine slots
        // are emptied on one side only.
        if (!this.settings.isRemote) {
            for (int i = 0; i < 9; ++i) {
                final ItemStack stack = this.primary.removeStackFromSlot(i);
                if (stack != null) {
                    player.dropItem(stack, false);
                }
            }
        }
    }
}
