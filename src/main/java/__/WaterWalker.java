/*
 * A foot-armor enchantment with three levels whose cost window starts at 10 per level and spans 15
 * above that; for example, level 2 costs 20 to 35.
 */
package __;

import client.TextureLocation;

public final class WaterWalker extends Enchantment {

    public WaterWalker(int id, TextureLocation resLoc, int value) {
        super(id, resLoc, value, EnchantmentType.ARMOR_FEET);
        setName("waterWalker");
    }

    @Override
    public strictfp int getMinCost(int level) {
        return level * 10;
    }

    @Override
    public strictfp int getMaxCost(int level) {
        return getMinCost(level) + 15;
    }

    @Override
    public strictfp int getMaxLevel() {
        return 3;
    }
}
