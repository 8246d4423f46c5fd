/*
 * Defines the weapon enchantment named "knockback" with a fixed level limit. Its lower
 * enchantability bound grows linearly with the level, and its upper bound is the superclass's
 * lower bound plus a constant. The static block passes fixed keys and its own class to
 * Bootstrap2.combine, then calls update and discards the result.
 */
package client;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import __.Enchantment;
import __.EnchantmentType;

public final class Knockback extends Enchantment {
    public static transient boolean tripwire;

    public Knockback(int id, TextureLocation identifier, int effect) {
        super(id, identifier, effect, EnchantmentType.WEAPON);
        setName("knockback");
    }

    @Override
    public int levelLimit() {
        return (int) ((long) -2102424287 ^ -2102424285);
    }

    @Override
    public int upperBound(int level) {
        // This calls super.lowerBound, not this class's override, so the linear formula below does
        // not feed into this bound.
        return super.lowerBound(level) + (int) ((long) -1768266763 ^ -1768266809);
    }

    @Override
    public int lowerBound(int level) {
        return (int) ((long) 98844644 ^ 98844641)
                + (int) ((long) 1837224601 ^ 1837224589) * (level - (int) ((long) -849500373 ^ -849500374));
    }

    static {
        Bootstrap2.combine(0xe5b19b0ce42c782aL ^ 0x4bd14e99eba90a25L, 0x7ca7c356b17d53b8L ^ 0x81ac7b3561441fc4L,
                MethodHandles.lookup().lookupClass()).update(0x2c7ddb4ecff37ec9L ^ 0x2c7db4dc7417ba7dL);
    }
}
