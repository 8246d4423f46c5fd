package mod;

import java.util.Random;

public final class RandomDropBlock extends GameBlock {

    public static transient boolean active = false;

    @Override
    protected strictfp boolean canHarvestWhole() {
        return (-661370650 ^ -661370649) != 0;
    }

    @Override
    public strictfp int dropCount(Random random) {
        return (1672877760 ^ 1672877762) + (
            random.nextInt((2139672145 ^ 2139672147))
        );
    }

    @Override
    public strictfp int dropCountWithBonus(int bonus, Random random) {
        return MathUtil.clamp(
                dropCount(random)
                    + (random.nextInt(bonus + (1751610802 ^ 1751610803))),
                (-2057000044 ^ -2057000043),
                (-911534829 ^ -911534826)
        );
    }

    public RandomDropBlock(BlockMaterial material) {
        super(material);
        setStyle(BlockStyle.DEFAULT);
    }

    @Override
    public strictfp Item droppedItem(BlockState state, Random random, int bonus) {
        return Items.DROP_ITEM;
    }

    @Override
    public strictfp BlockColor colorFor(BlockState state) {
        return BlockColor.PALE;
    }

}
