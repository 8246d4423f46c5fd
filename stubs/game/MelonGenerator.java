// Stand-in for the host's melon patch feature. Plain: it places nothing. Other names pointed here:
// MelonGenerator (game/JungleBiome).
package game;

import java.util.Random;

import world.BlockPos;

public class MelonGenerator extends WorldGenerator {
    public MelonGenerator() {
    }

    /** Places nothing (the host's shape is not rebuilt): false. */
    @Override
    public boolean generate(World world, Random random, BlockPos pos) {
        return false;
    }
}
