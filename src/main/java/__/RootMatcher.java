/*
 * Slot that holds one potion or glass bottle item at a time and triggers the potion achievement
 * when a non-empty potion stack is taken out.
 */
package __;

import game.AchievementList;
import game.Inventory;
import game.Item;
import game.ItemStack;
import game.Items;
import game.Player;
import game.Slot;

final class RootMatcher extends Slot {

  private transient Player inner;

  public RootMatcher(final Player inner, final Inventory root, final int priority, final int symbol, final int strategy) {
    super(root, priority, symbol, strategy);
    this.inner = inner;
  }

  @Override public boolean isItemValid(final ItemStack node) {
    return isRootMatch(node);
  }

  public static final boolean isRootMatch(final ItemStack node) {
    Item kind = null;
    // kind is assigned inside the expression so getKind runs once; a null stack gives false.
    return node != null && ((kind = (node).getKind()) == Items.potion || kind == Items.glassBottle);
  }

  @Override public void onPickupFromSlot(final Player cursor, final ItemStack node) {
    // The achievement goes to the player stored at construction, not the cursor argument.
    if (node.getKind() == Items.potion && node.getCount() > 0) {
      inner.triggerAchievement(AchievementList.potion);
    }
    super.onPickupFromSlot(cursor, node);
  }

  @Override public int getSlotStackLimit() {
    return 1;
  }
}
