/*
 * Defines a head-slot enchantment named waterWorker with a single level. Its minimum cost is 1 for
 * every level, so its maximum cost is always 41.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import __.Enchantment;
import __.EnchantmentType;
import client.TextureLocation;

public final class WaterWorkerEnchantment extends Enchantment
{
    public static transient boolean flagged;
    
    @Override
    strictfp public int getMaxLevel() {
        return 1;
    }
    
    @Override
    strictfp public int getMinCost(final int n) {
        return 1;
    }
    
    @Override
    strictfp public int getMaxCost(final int n) {
        return this.getMinCost(n) + 40;
    }
    
    public WaterWorkerEnchantment(final int n, final TextureLocation key, final int n2) {
        super(n, key, n2, EnchantmentType.HEAD);
        this.setName("waterWorker");
    }
    
    static {
        // Calls Bootstrap2.combine at class load for its effects and discards the result.
        Bootstrap2.combine(0x8af247afc57df2caL, 0xc960c51d82854114L, MethodHandles.lookup().lookupClass()).update(0xef75e2197a3eL);
    }
}
