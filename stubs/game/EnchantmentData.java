// Stand-in for the host's enchantment with a level, as the enchanting picks it: weighted (for a
// weighted random pick) by its enchantment's weight. Other names pointed here: Candidate
// (__/StringDecoder, the enchantment helper).
package game;

import core.WeightedRandom$Entry;

public class EnchantmentData extends WeightedRandom$Entry {
    public final __.Enchantment enchantment;
    public final int level;

    public EnchantmentData(__.Enchantment enchantment, int level) {
        super(enchantment.getWeight());
        this.enchantment = enchantment;
        this.level = level;
    }
}
