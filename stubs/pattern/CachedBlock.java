// Stand-in for the host's block of a block pattern match: a world position whose block state is read
// once, when first asked for (the flag says whether unloaded positions may be read too; the stand-in
// world keeps every block, so it is only held).
package pattern;

import game.BlockState;
import game.World;
import world.BlockPos;

public class CachedBlock {
    private final World world;
    private final BlockPos pos;
    private final boolean forceLoad;
    private BlockState state;

    public CachedBlock(World world, BlockPos pos, boolean forceLoad) {
        this.world = world;
        this.pos = pos;
        this.forceLoad = forceLoad;
    }

    public BlockState getBlockState() {
        if (state == null) {
            state = world.getBlockState(pos);
        }
        return state;
    }

    public BlockPos getPos() {
        return pos;
    }

    /** getPos under __/OreFeature's name. */
    public BlockPos pos() {
        return getPos();
    }

    /** A test of a pattern block by its state (true when the state passes the test). */
    public static com.google.common.base.Predicate<CachedBlock> hasState(final com.google.common.base.Predicate predicate) {
        return block -> block != null && predicate.apply(block.getBlockState());
    }
}
