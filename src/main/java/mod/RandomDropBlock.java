/*
 * Defines a block that drops Items.DROP_ITEM in a random count, shows PALE on maps and is placed
 * in the default creative tab; the bonus overload builds on the plain count.
 */
package mod;

import java.util.Random;
import game.Block;
import game.BlockState;
import game.Material;
import game.MapColor;
import game.Item;
import game.Items;
import __.MathUtil;
import game.CreativeTab;

public final class RandomDropBlock extends Block {

    public static transient boolean active = false;

    @Override
    protected strictfp boolean canHarvestWhole() {
        // The two constants differ, so their XOR is nonzero and this always returns true.
        return (-661370650 ^ -661370649) != 0;
    }

    @Override
    public strictfp int dropCount(Random random) {
        // Works out to 2 + nextInt(2), so each call yields 2 or 3.
        return (1672877760 ^ 1672877762) + (
            random.nextInt((2139672145 ^ 2139672147))
        );
    }

    @Override
    public strictfp int dropCountWithBonus(int bonus, Random random) {
        // Adds nextInt(bonus + 1) to dropCount and passes the sum to MathUtil.clamp with 1 and 5;
        // for example, bonus 3 can give 3 + 3 = 6, which a bound of 5 would cap. A negative bonus
        // makes nextInt throw IllegalArgumentException.
        return MathUtil.clamp(
                dropCount(random)
                    + (random.nextInt(bonus + (1751610802 ^ 1751610803))),
                (-2057000044 ^ -2057000043),
                (-911534829 ^ -911534826)
        );
    }

    public RandomDropBlock(Material material) {
        super(material);
        setStyle(CreativeTab.DEFAULT);
    }

    @Override
    public strictfp Item droppedItem(BlockState state, Random random, int bonus) {
        return Items.DROP_ITEM;
    }

    @Override
    public strictfp MapColor colorFor(BlockState state) {
        return MapColor.PALE;
    }

}
