// Stand-in for the host's huge mushroom feature. Plain: it places nothing. Other names pointed here:
// RareFeature (__/Landform).
package game;

import java.util.Random;

import world.BlockPos;

public class HugeMushroomGenerator extends WorldGenerator {
    public HugeMushroomGenerator() {
        super(true);
    }

    /** Places nothing (the host's shape is not rebuilt): false. */
    @Override
    public boolean generate(World world, Random random, BlockPos pos) {
        return false;
    }
}
