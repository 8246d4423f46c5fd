// Stand-in for the host's jungle bush feature (a log with leaves round it). Plain: it holds the two states
// and places nothing. Other names pointed here: ShrubGenerator (game/JungleBiome).
package game;

import java.util.Random;

import world.BlockPos;

public class ShrubGenerator extends AbstractTreeGenerator {
    protected final BlockState log;
    protected final BlockState leaves;

    public ShrubGenerator(BlockState log, BlockState leaves) {
        super(false);
        this.log = log;
        this.leaves = leaves;
    }

    /** Places nothing (the host's shape is not rebuilt): false. */
    @Override
    public boolean generate(World world, Random random, BlockPos pos) {
        return false;
    }
}
