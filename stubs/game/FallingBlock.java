// Stand-in for the host's falling block base: a block that falls as a falling-block entity when the
// space below it is free (sand, gravel, the anvil). Plain: it makes nothing fall; the hooks that the
// project's falling blocks override are called by nobody here. active is set while a chunk is populated
// (falling blocks then fall at once); other name pointed here: PopulationState (worldgen/ChunkGenerator).
package game;

import world.BlockPos;

public abstract class FallingBlock extends Block {
    public static boolean active;

    protected FallingBlock(Material material) {
        super(material);
    }

    /** Whether a falling block could move into pos: the space there is air or liquid. */
    public static boolean canFallInto(World world, BlockPos pos) {
        final Material material = world.getBlockState(pos).getBlock().getMaterial();
        return world.isAirBlock(pos) || material.isLiquid();
    }

    /** Called when this block starts falling as the given entity. */
    protected void onStartFalling(FallingBlockEntity entity) {
    }

    /** Called when the falling block lands at pos. */
    public void onEndFalling(World world, BlockPos pos) {
    }

    public void onLanded(World world, BlockPos pos) {
        onEndFalling(world, pos);
    }
}
