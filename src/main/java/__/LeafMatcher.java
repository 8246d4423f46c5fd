/*
 * Slot that accepts only non-null stacks whose item reports isPotionIngredient, holding up to 64
 * items; ChainedMatcher places it at index 3.
 */
package __;

import game.Inventory;
import game.ItemStack;
import game.Slot;

final class LeafMatcher extends Slot {

  public LeafMatcher(final Inventory matcher, final int priority, final int symbol, final int strategies) {
    super(matcher, priority, symbol, strategies);
  }

  public @Override boolean isItemValid(final ItemStack node) {
    return node != null && node.getItem().isPotionIngredient(node);
  }

  @Override public int getSlotStackLimit() {
    return 64;
  }
}
