// Stand-in for the host's tree feature base: a world generator that grows a tree and turns the soil
// under its trunk into dirt. Other names pointed here: AbstractTreeGenerator (__/SwampTreeGenerator).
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

    /** Sets dirt at pos unless dirt is already there. */
    protected void setDirtAt(final World world, final BlockPos pos) {
        if (world.getBlockState(pos).getBlock() != Blocks.DIRT) {
            this.setBlock(world, pos, Blocks.DIRT.getDefaultState());
        }
    }
}
