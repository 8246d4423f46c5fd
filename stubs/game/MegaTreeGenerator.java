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
    /** extraHeight and log under __/MegaTreeFeature's names. */
    protected final int depth;
    protected final BlockState fill;

    public MegaTreeGenerator(boolean notify, int baseHeight, int extraHeight, BlockState log, BlockState leaves) {
        super(notify);
        this.baseHeight = baseHeight;
        this.extraHeight = extraHeight;
        this.log = log;
        this.leaves = leaves;
        this.depth = extraHeight;
        this.fill = log;
    }

    /** The tree's height: baseHeight plus a random part below extraHeight. */
    protected int roll(Random random) {
        return baseHeight + (extraHeight > 0 ? random.nextInt(extraHeight) : 0);
    }

    /**
     * Whether a two-by-two trunk of the given height fits at pos: every block it takes is air or
     * replaceable and the four blocks under it are grass or dirt, which are then made dirt.
     */
    protected boolean tryPlace(World world, Random random, BlockPos pos, int height) {
        for (int y = 0; y <= height; y++) {
            for (int dx = 0; dx <= 1; dx++) {
                for (int dz = 0; dz <= 1; dz++) {
                    if (!isBorderClear(world.getBlockState(pos.add(dx, y, dz)).getBlock())) {
                        return false;
                    }
                }
            }
        }
        for (int dx = 0; dx <= 1; dx++) {
            for (int dz = 0; dz <= 1; dz++) {
                Block below = world.getBlockState(pos.add(dx, -1, dz)).getBlock();
                if (below != Blocks.GRASS && below != Blocks.DIRT) {
                    return false;
                }
            }
        }
        for (int dx = 0; dx <= 1; dx++) {
            for (int dz = 0; dz <= 1; dz++) {
                setDirtAt(world, pos.add(dx, -1, dz));
            }
        }
        return true;
    }

    /** Places leaves in a disc of the given radius around the two-by-two trunk at pos, where the block is air or replaceable. */
    protected void placeLayer(World world, BlockPos pos, int radius) {
        for (int dx = -radius; dx <= radius + 1; dx++) {
            for (int dz = -radius; dz <= radius + 1; dz++) {
                int ox = dx <= 0 ? dx : dx - 1;
                int oz = dz <= 0 ? dz : dz - 1;
                BlockPos at = pos.add(dx, 0, dz);
                if (ox * ox + oz * oz <= radius * radius && isBorderClear(world.getBlockState(at).getBlock())) {
                    setBlock(world, at, leaves);
                }
            }
        }
    }

    /** Places nothing (the host's shape is not rebuilt): false. */
    @Override
    public boolean generate(World world, Random random, BlockPos pos) {
        return false;
    }
}
