/*
 * Callback run once per recognised enchantment entry, receiving the Enchantment and its stored
 * value.
 */
package __;

interface GuardAction {
    void accept(final Enchantment table, final int index);
}
