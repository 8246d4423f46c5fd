// Stand-in for the host's tree feature base: a world generator that grows a tree and turns the soil
// under its trunk into dirt. Other names pointed here: AbstractTreeGenerator (__/SwampTreeGenerator),
// BaseSampler (__/DiskPlacer, renamed there).
package game;

import world.BlockPos;

public abstract class AbstractTreeGenerator extends WorldGenerator {
    public AbstractTreeGenerator(final boolean notify) {
        super(notify);
    }

    /** Whether a tree may grow into the block (__/AbstractShape's name): one that is air or can be replaced. */
    protected boolean isBorderClear(final Block block) {
        return block.getMaterial() == Material.AIR || block.isReplaceable();
    }

    /** Hook run after the tree has grown at pos, to dress the ground around it (__/MegaTreeFeature): nothing by default. */
    public void generateSoil(final World world, final java.util.Random random, final BlockPos pos) {
    }

    /** Sets dirt at pos unless dirt is already there. */
    protected void setDirtAt(final World world, final BlockPos pos) {
        if (world.getBlockState(pos).getBlock() != Blocks.DIRT) {
            this.setBlock(world, pos, Blocks.DIRT.getDefaultState());
        }
    }

    /** isBorderClear under __/DiskPlacer's name. */
    protected boolean checkStatus(final Block block) {
        return isBorderClear(block);
    }

    /** setBlock under __/DiskPlacer's name. */
    protected void place(final World world, final BlockPos pos, final BlockState state) {
        setBlock(world, pos, state);
    }

    /** Readies the generator for the next tree (__/Landform): nothing to ready by default. */
    public void reset() {
    }

    /** generateSoil under __/Landform's name. */
    public void afterGenerate(final World world, final java.util.Random random, final BlockPos pos) {
        generateSoil(world, random, pos);
    }
}
