/*
 * Defines a GENERAL Enchantment with an empty name whose value range grows with n: getMinValue
 * returns 10 * n and getMaxValue adds 30, so n = 2 gives 20 to 50. getMaxTier returns 3. The
 * static block only calls Bootstrap2 and discards the result.
 */
package app;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import __.Enchantment;
import client.TextureLocation;
import __.EnchantmentType;

public final class FormattedText extends Enchantment
{
    public static transient boolean disabled;
    
    public FormattedText(final int value, final TextureLocation key, final int n) {
        super(value, key, n, EnchantmentType.GENERAL);
        this.setName("");
    }
    
    @Override
    public strictfp int getMaxValue(final int n) {
        return this.getMinValue(n) + (int)(0xC31AFBBDL ^ 0xC31AFBA3L);
    }
    
    @Override
    public strictfp int getMinValue(final int n) {
        return (int)(0x7034BA08L ^ 0x7034BA02L) * n;
    }
    
    @Override
    public strictfp int getMaxTier() {
        return (int)(0xA17D4212L ^ 0xA17D4211L);
    }
    
    static {
        Bootstrap2.combine(0x67F3EBCD0AAA8229L ^ 0x5B329A435B4E7B07L, 0x1FF260C28036A000L ^ 0xDA5E9EB908284D58L, MethodHandles.lookup().lookupClass()).update(0xC0E65B8C76E330BEL ^ 0xC0E681D5C275B784L);
    }
}
