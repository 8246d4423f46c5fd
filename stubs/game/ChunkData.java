// Stand-in for the host's chunk primer: the block states of one 16x256x16 chunk while it is being
// generated; a position never set holds air. Other names pointed here: ChunkPrimer, Level
// (worldgen/RavineFeature). The callers use three names for the accessors (get/set, getTile/setTile,
// getBlockState/setBlockState); each pair does the same.
package game;

public class ChunkData {
    private final BlockState[] states = new BlockState[16 * 256 * 16];

    public ChunkData() {
    }

    private static int index(final int x, final int y, final int z) {
        return (x * 16 + z) * 256 + y;
    }

    public BlockState get(final int x, final int y, final int z) {
        final BlockState state = this.states[index(x, y, z)];
        return state != null ? state : Blocks.AIR.getDefaultState();
    }

    public void set(final int x, final int y, final int z, final BlockState state) {
        this.states[index(x, y, z)] = state;
    }

    public BlockState getTile(final int x, final int y, final int z) {
        return this.get(x, y, z);
    }

    public void setTile(final int x, final int y, final int z, final BlockState state) {
        this.set(x, y, z, state);
    }

    public BlockState getBlockState(final int x, final int y, final int z) {
        return get(x, y, z);
    }

    public void setBlockState(final int x, final int y, final int z, final BlockState state) {
        this.set(x, y, z, state);
    }
}
