package mod.core;

import game.ArmorItem;
import game.ItemStack;

/**
 * The protection a piece of armour gives, for the modules that compare armour pieces of one slot
 * (client/Feature keeps the better one). The rating is the armour points of the stack's item; a
 * stack that is not armour rates 0.
 */
public final class ArmorRating {

    private ArmorRating() {
    }

    public static int protectionOf(ItemStack stack) {
        if (stack == null || !(stack.getItemType() instanceof ArmorItem)) {
            return 0;
        }
        return ((ArmorItem) stack.getItemType()).armorValue;
    }
}
