/*
 * Adds the float from Enchantment.measure for each visited entry into sum, passing the
 * CreatureAttribute held in scorer; the caller resets sum first.
 */
package __;

import game.CreatureAttribute;

final class GuardThree implements GuardAction {
    public transient CreatureAttribute scorer;
    public static transient boolean guardThree;
    public transient float sum;

    @Override
    public strictfp void accept(final Enchantment table, final int index) {
        sum += table.measure(index, scorer);
    }
}
