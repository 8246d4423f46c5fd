/*
 * Forwards each visited entry to Enchantment.apply, passing the part and group fields that the
 * caller set before the pass.
 */
package __;

import game.LivingEntity;

final class GuardFour implements GuardAction {
    public transient LivingEntity part;
    public static transient boolean guardFour;
    public transient Entity group;

    @Override
    public strictfp void accept(final Enchantment table, final int index) {
        table.apply(part, group, index);
    }
}
