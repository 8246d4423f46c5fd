// Stand-in for the host's huge jungle tree feature. Plain: it holds its heights and states and places
// nothing. Other names pointed here: MegaTreeGenerator (game/JungleBiome).
package game;

import java.util.Random;

import world.BlockPos;

public class MegaTreeGenerator extends AbstractTreeGenerator {
    protected final int baseHeight;
    protected final int extraHeight;
    protected final BlockState log;
    protected final BlockState leaves;

    public MegaTreeGenerator(boolean notify, int baseHeight, int extraHeight, BlockState log, BlockState leaves) {
        super(notify);
        this.baseHeight = baseHeight;
        this.extraHeight = extraHeight;
        this.log = log;
        this.leaves = leaves;
    }

    /** Places nothing (the host's shape is not rebuilt): false. */
    @Override
    public boolean generate(World world, Random random, BlockPos pos) {
        return false;
    }
}
