// Stand-in for the host's huge mushroom feature. Plain: it places nothing. Other names pointed here:
// RareFeature (__/Landform); FlameSpread (game/FlammablePlant).
package game;

import java.util.Random;

import world.BlockPos;

public class HugeMushroomGenerator extends WorldGenerator {
    private Block mushroomType;

    public HugeMushroomGenerator() {
        super(true);
    }

    /** The feature of one huge mushroom kind (its block), as game/FlammablePlant makes it. */
    public HugeMushroomGenerator(Block mushroomType) {
        this();
        this.mushroomType = mushroomType;
    }

    /** Places nothing (the host's shape is not rebuilt): false. */
    @Override
    public boolean generate(World world, Random random, BlockPos pos) {
        return false;
    }
}
