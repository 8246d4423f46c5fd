// Stand-in for the host's tall grass feature: tall grass or ferns, by grass type. Plain: it holds the type
// and places nothing. Other names pointed here: TallGrassGenerator (game/JungleBiome), TallGrassFeature
// (game/CipherText).
package game;

import java.util.Random;

import world.BlockPos;

public class TallGrassGenerator extends WorldGenerator {
    protected final TallGrassBlock.GrassType type;

    public TallGrassGenerator(TallGrassBlock.GrassType type) {
        this.type = type;
    }

    /** Places nothing (the host's shape is not rebuilt): false. */
    @Override
    public boolean generate(World world, Random random, BlockPos pos) {
        return false;
    }
}
