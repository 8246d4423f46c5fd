/*
 * A bow enchantment with a single level whose enchanting cost window is fixed at 20 to 50,
 * whatever level is asked for.
 */
package __;

import client.TextureLocation;

public final class ArrowInfinite extends Enchantment {
    
    public ArrowInfinite(int id, TextureLocation resLoc, int value) {
        super(id, resLoc, value, EnchantmentType.BOW);
        setName("arrowInfinite");
    }

    @Override
    public strictfp int getMinCost(int level) {
        return 20;
    }

    @Override
    public strictfp int getMaxCost(int level) {
        return 50;
    }

    @Override
    public strictfp int getMaxLevel() {
        return 1;
    }
}
