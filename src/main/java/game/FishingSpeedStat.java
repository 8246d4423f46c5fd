/*
 * An enchantment limited to three levels whose minimum enchantability grows by 9 per level: level
 * 1 gives 15, level 2 gives 24 and level 3 gives 33. The maximum is the superclass's minimum for
 * the same input plus 50. Its static initializer passes the class to Bootstrap2.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import __.Enchantment;
import client.TextureLocation;
import __.EnchantmentType;

public final class FishingSpeedStat extends Enchantment {
    public FishingSpeedStat(final int id, final TextureLocation owner, final int baseValue, final EnchantmentType operation) {
        super(id, owner, baseValue, operation);
        // The name is set after the superclass constructor has run.
        setName("fishingSpeed");
    }

    @Override
    public int getMaxEnchantability(final int inputValue) {
        return super.getMinEnchantability(inputValue) + 50;
    }

    @Override
    public int getMinEnchantability(final int level) {
        return 15 + (level - 1) * 9;
    }

    @Override
    public int getMaxLevel() {
        return 3;
    }

    public static transient boolean abortFlag;

    static {
        Bootstrap2.combine(0xc70312f65767acfbL ^ 0xc72c75e38d78b239L, 0x3316acd36691a847L ^ 0x2b7aa9320c2a5e3L,
                MethodHandles.lookup().lookupClass()).update(0x22b58b5c2408253dL ^ 0x22b5d4f881000d9cL);
    }
}
