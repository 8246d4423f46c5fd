/*
 * Container for a scrolling item grid: 45 display slots over a shared inventory from
 * ItemTabScreen, plus the player's nine hotbar slots. The items list holds every entry. scrollTo
 * copies a window of five rows of nine from that list into the shared inventory. After items
 * changes, scrollTo must run again before the grid shows the change. The constructor calls it once
 * after all slots are added.
 */
package client;

import com.google.common.collect.Lists;

import java.util.List;
import game.Player;
import game.ItemStack;
import game.Container;
import game.PlayerInventory;
import game.Slot;

final class SectionGrid extends Container {
    /**
     * Raw list; scrollTo casts each element to ItemStack, so an element of any other type fails
     * there.
     */
    public List items;

    public SectionGrid(Player player) {
        this.items = Lists.newArrayList();
        PlayerInventory playerInventory = player.inventory;
        // 5 rows of 9 slots backed by the creative inventory
        for (int row = 0; row < 5; ++row) {
            for (int column = 0; column < 9; ++column) {
                // The slot index row*9+column is the same inventory index scrollTo writes. For
                // example, slot 12 (row 1, column 3) sits at x=63, y=36.
                this.addSlot(new Slot(ItemTabScreen.getTrashInventory(), row * 9 + column, 9 + column * 18, 18 + row * 18));
            }
        }
        // hotbar row
        for (int column = 0; column < 9; ++column) {
            this.addSlot(new Slot(playerInventory, column, 9 + column * 18, 112));
        }
        this.scrollTo(0.0f);
    }

    // Transferring out of one of the last nine slots just clears it
    @Override
    public strictfp ItemStack transferStackInSlot(Player player, int index) {
        // Only the last nine slots, the hotbar (indices 45 to 53 of 54), are cleared. Grid slots
        // and out-of-range indices return null without any change.
        if (index < this.inventorySlots.size() - 9 || index >= this.inventorySlots.size()) {
            return null;
        }
        Slot slot = (Slot) this.inventorySlots.get(index);
        if (slot != null && slot.hasStack()) {
            slot.putStack(null);
        }
        return null;
    }

    @Override
    protected strictfp void retrySlotClick(int slotId, int button, boolean shift, Player player) {
    }

    @Override
    public strictfp boolean canInteractWith(Player player) {
        return false;
    }

    @Override
    public strictfp boolean canMergeSlot(ItemStack stack, Slot slot) {
        // Grid slots reach at most y=90 (18+4*18), so only the hotbar row at y=112 passes this
        // check.
        return slot.yPos > 90;
    }

    @Override
    public strictfp boolean canDragIntoSlot(Slot slot) {
        if (slot.inventory instanceof PlayerInventory) {
            return true;
        }
        // Hotbar slots already returned true above, and grid slots, all at y 90 or less, fail this
        // check.
        return slot.yPos > 90 && slot.xPos <= 162;
    }

    // Fills the 5x9 grid with the items starting at the row picked by the scroll position (0..1)
    public void scrollTo(float scroll) {
        // Counts the rows past the five shown. For 50 items, ceil(50/9)=6 rows, so 1 row is
        // hidden; 45 or fewer items give zero or a negative value.
        int hiddenRows = (this.items.size() + 9 - 1) / 9 - 5;
        // Rounds to the nearest row: with 1 hidden row, a scroll of 0.6 gives offset 1
        // (0.6+0.5=1.1).
        int offset = (int) (scroll * hiddenRows + 0.5);
        if (offset < 0) {
            offset = 0;
        }
        for (int row = 0; row < 5; ++row) {
            for (int column = 0; column < 9; ++column) {
                // With offset 1, grid slot 0 shows items[9]; an index past the end of the list
                // clears the slot instead.
                int index = column + (row + offset) * 9;
                if (index >= 0 && index < this.items.size()) {
                    ItemTabScreen.getTrashInventory().setStackInSlot(column + row * 9, (ItemStack) this.items.get(index));
                } else {
                    ItemTabScreen.getTrashInventory().setStackInSlot(column + row * 9, null);
                }
            }
        }
    }

    public boolean hasMoreRows() {
        // True exactly when hiddenRows in scrollTo is positive; for example, 46 items need 6 rows.
        return this.items.size() > 45;
    }
}
