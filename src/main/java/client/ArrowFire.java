/*
 * Defines a bow enchantment named arrowFire with a single level, whose enchantability bounds are
 * 20 and 50 whatever level is passed in.
 */
package client;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import __.Enchantment;
import __.EnchantmentType;

public final class ArrowFire extends Enchantment
{
    public static transient boolean guardFlag;
    
    @Override
    public strictfp int getMinEnchantability(final int arg) {
        return 20;
    }
    
    static {
        // Runs once at class load and hands this class to Bootstrap2.combine; the value that
        // update returns is discarded.
        Bootstrap2.combine(0x42b4c5393d5a0738L ^ 0xcdd3078778cb27c7L, 0x870771188705a792L ^ 0x2a563291da401670L, MethodHandles.lookup().lookupClass()).update(0x3284f6aac3815c6aL ^ 0x328475beab9fcd58L);
    }
    
    @Override
    public strictfp int getMaxEnchantability(final int arg) {
        return 50;
    }
    
    public ArrowFire(final int id, final TextureLocation category, final int state) {
        super(id, category, state, EnchantmentType.BOW);
        this.setName("arrowFire");
    }
    
    @Override
    public strictfp int getMaxLevel() {
        return 1;
    }
}
