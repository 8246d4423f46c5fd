// Stand-in for the host's huge jungle tree feature. Plain: it holds its heights and states, and its own
// generate places nothing; the two helpers its subclasses build on (__/MegaTreeFeature: the trunk's room
// check and a disc of leaves) do that one thing each. Other names pointed here: MegaTreeGenerator
// (game/JungleBiome).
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
    /** log under __/Placer's name. */
    protected final BlockState seed;

    public MegaTreeGenerator(boolean notify, int baseHeight, int extraHeight, BlockState log, BlockState leaves) {
        super(notify);
        this.baseHeight = baseHeight;
        this.extraHeight = extraHeight;
        this.log = log;
        this.leaves = leaves;
        this.depth = extraHeight;
        this.fill = log;
        this.seed = log;
    }

    /** The tree's height: baseHeight plus a random part below extraHeight. */
    protected int roll(Random random) {
        return baseHeight + (extraHeight > 0 ? random.nextInt(extraHeight) : 0);
    }

    /**
     * True when a two-by-two trunk of the given height does not fit at pos, as the tree reads it
     * (__/AbstractShape.tryPlace, __/Placer, __/MegaTreeFeature); it fits where every block it takes
     * is air or replaceable and the four blocks under it are grass or dirt, which are then made dirt.
     */
    protected boolean tryPlace(World world, Random random, BlockPos pos, int height) {
        for (int y = 0; y <= height; y++) {
            for (int dx = 0; dx <= 1; dx++) {
                for (int dz = 0; dz <= 1; dz++) {
                    if (!isBorderClear(world.getBlockState(pos.add(dx, y, dz)).getBlock())) {
                        return true;
                    }
                }
            }
        }
        for (int dx = 0; dx <= 1; dx++) {
            for (int dz = 0; dz <= 1; dz++) {
                Block below = world.getBlockState(pos.add(dx, -1, dz)).getBlock();
                if (below != Blocks.GRASS && below != Blocks.DIRT) {
                    return true;
                }
            }
        }
        for (int dx = 0; dx <= 1; dx++) {
            for (int dz = 0; dz <= 1; dz++) {
                setDirtAt(world, pos.add(dx, -1, dz));
            }
        }
        return false;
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

    // ---- the helpers under __/Placer's names ----

    /** roll under __/Placer's name. */
    protected int randomCount(Random random) {
        return roll(random);
    }

    /** tryPlace under __/Placer's name. */
    protected boolean canPlace(World world, Random random, BlockPos pos, int height) {
        return tryPlace(world, random, pos, height);
    }

    /** placeLayer under the two names __/Placer uses. */
    protected void fillColumn(World world, BlockPos pos, int radius) {
        placeLayer(world, pos, radius);
    }

    protected void placeWithSize(World world, BlockPos pos, int radius) {
        placeLayer(world, pos, radius);
    }

    /** Whether the tree may grow into a block, told whether that block is solid: a solid one it may not. */
    protected boolean canReplace(boolean solid) {
        return !solid;
    }

    /** Places nothing (the host's shape is not rebuilt): false. */
    @Override
    public boolean generate(World world, Random random, BlockPos pos) {
        return false;
    }
}
