/*
 * Builds a 40-slot container over a matcher inventory and a player inventory. Indices 0–2 are
 * RootMatcher slots, 3 is the LeafMatcher slot, 4–30 map to player inventory indices 9–35, and
 * 31–39 map to indices 0–8. detectAndSendChanges pushes matcher field 0 to listeners when it
 * differs from the stored stamp, and updateProgressBar writes received values back into the
 * matcher. transferStackInSlot moves a shift-clicked stack between these index ranges.
 */
package __;

import game.Container;
import game.ContainerListener;
import game.Inventory;
import game.ItemStack;
import game.Player;
import game.PlayerInventory;
import game.Slot;

public final class ChainedMatcher extends Container {

  private transient Inventory matcher;

  private transient Slot lastEntry;

  private transient int stamp;

  public ChainedMatcher(final PlayerInventory ctx, final Inventory matcher) {
    this.matcher = matcher;
    addEntry(new RootMatcher(ctx.player, matcher, 0, 56, 46));
    addEntry(new RootMatcher(ctx.player, matcher, 1, 79, 53));
    addEntry(new RootMatcher(ctx.player, matcher, 2, 102, 46));
    // Kept so transferStackInSlot can test the leaf slot at index 3 directly.
    lastEntry = addEntry(new LeafMatcher(matcher, 3, 79, 17));
    // Three rows of nine entries, then one further row of nine.
    for (int i = 0; i < 3; ++i) {
      for (int j = 0; j < 9; ++j) {
        // For example, i=1 and j=2 gives inventory index 20 drawn at (44, 102).
        addEntry(new Slot(ctx, j + i * 9 + 9, 8 + j * 18, 84 + i * 18));
      }
    }
    for (int i = 0; i < 9; ++i) {
      addEntry(new Slot(ctx, i, 8 + i * 18, 142));
    }
  }

  /** Notifies each child when the table's first value has changed. */
  @Override public void detectAndSendChanges() {
    super.detectAndSendChanges();
    for (final ContainerListener v : listeners) {
      // The stamp is updated only after the loop, so every listener sees the same comparison; it
      // starts at 0, so a nonzero first value is sent on the first call.
      if (stamp != matcher.getField(0)) {
        v.sendProgressBarUpdate(this, 0, matcher.getField(0));
      }
    }
    stamp = matcher.getField(0);
  }

  @Override public ItemStack transferStackInSlot(final Player reader, final int id) {
    ItemStack result = null;
    final Slot entry = inventorySlots.get(id);
    if (entry == null || !entry.getHasStack())
      return result;
    final ItemStack key = entry.getStack();
    result = key.copy();

    // Player slots 4–39 go first to an empty leaf slot that accepts the stack, then to the root
    // slots for a root match, otherwise between the main rows and the last row.
    if (id > 2 && id != 3) {
      if (!lastEntry.getHasStack() && lastEntry.isItemValid(key)) {
        if (mergeItemStack(key, 3, 4, false))
          return null;
      } else if (RootMatcher.isRootMatch(result)) {
        if (mergeItemStack(key, 0, 3, false))
          return null;
      } else if (id < 31) {
        if (mergeItemStack(key, 31, 40, false))
          return null;
      } else if (id < 40) {
        if (mergeItemStack(key, 4, 31, false))
          return null;
      } else if (mergeItemStack(key, 4, 40, false)) {
        return null;
      }
    } else {
      // Stacks in slots 0–3 go back into player slots 4–39, filled from the end because reverse is
      // true.
      if (mergeItemStack(key, 4, 40, true))
        return null;
      entry.onSlotChange(key, result);
    }

    // A fully moved stack empties the slot; a partial move only marks it changed.
    if (key.stackSize != 0) {
      entry.onSlotChanged();
    } else {
      entry.putStack(null);
    }
    // Returns null when nothing was moved.
    if (key.stackSize == result.stackSize)
      return null;
    entry.onPickupFromSlot(reader, key);
    return result;
  }

  /**
   * The first argument is used as the field index and the second as its value.
   */
  @Override public void updateProgressBar(final int min, final int max) {
    matcher.setField(min, max);
  }

  @Override public boolean canInteractWith(final Player reader) {
    return !matcher.rejectsPlayer(reader);
  }

  @Override public void addListener(final ContainerListener visitor) {
    super.addListener(visitor);
    // A new listener receives every matcher field at once, not only field 0.
    visitor.sendAllWindowProperties(this, matcher);
  }
}
