/*
 * Adds Enchantment.count for each visited entry into total, using the DamageSource held in probe;
 * the caller resets total first.
 */
package __;

import game.DamageSource;

final class GuardOne implements GuardAction {
    public transient int total;
    public static transient boolean guardOne;
    public transient DamageSource probe;

    @Override
    public strictfp void accept(final Enchantment table, final int index) {
        total += table.count(index, probe);
    }
}
