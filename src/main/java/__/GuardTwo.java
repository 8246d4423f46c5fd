/*
 * Forwards each visited entry to Enchantment.visit with the LivingEntity in part and the Entity in
 * group, both set by the caller beforehand.
 */
package __;

import game.LivingEntity;

final class GuardTwo implements GuardAction {
    public static transient boolean guardTwo;
    public transient Entity group;
    public transient LivingEntity part;

    @Override
    public strictfp void accept(final Enchantment table, final int index) {
        table.visit(part, group, index);
    }
}
