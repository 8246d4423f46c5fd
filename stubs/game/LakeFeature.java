// Stand-in for the host's lake feature: a pool of one liquid set into the ground while a chunk is
// populated. Plain: it holds the liquid and places nothing (the stand-ins have no lake shapes).
// Other name pointed here: FeatureRule (worldgen/ChunkGenerator).
package game;

import java.util.Random;

import world.BlockPos;

public class LakeFeature extends WorldGenerator {
    private final Block liquid;

    public LakeFeature(Block liquid) {
        this.liquid = liquid;
    }

    public Block getLiquid() {
        return liquid;
    }

    @Override
    public boolean generate(World world, Random random, BlockPos pos) {
        return false;
    }
}
