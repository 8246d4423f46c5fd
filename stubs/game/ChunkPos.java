// Stand-in for the host engine's chunk position: the x and z of a chunk column (equal when both
// match), and the block at a local offset inside it. width/height are the names the multi-block
// change packet (__/Palette) reads x and z by. Other names pointed here: Dimensions (__/Palette),
// Window (__/Motion, renamed there).
package game;

import world.BlockPos;

public class ChunkPos {
    public final int x;
    public final int z;
    public final int width;
    public final int height;

    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
        this.width = x;
        this.height = z;
    }

    public ChunkPos(BlockPos pos) {
        this(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** The chunk's block span in x and z (first and last block), under __/Motion's names: getHigh/getLow
     *  = first/last x, getTop/getBottom = first/last z (16 blocks a chunk: generation/FlatChunkProvider:299, pos >> 4). */
    public int getHigh() {
        return x << 4;
    }

    public int getLow() {
        return (x << 4) + 15;
    }

    public int getTop() {
        return z << 4;
    }

    public int getBottom() {
        return (z << 4) + 15;
    }

    /** The block at local offset (x, y, z) of this chunk. */
    public BlockPos getBlock(int x, int y, int z) {
        return new BlockPos((this.x << 4) + x, y, (this.z << 4) + z);
    }

    public BlockPos toPos(int x, int y, int z) {
        return getBlock(x, y, z);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ChunkPos)) {
            return false;
        }
        ChunkPos pos = (ChunkPos) other;
        return x == pos.x && z == pos.z;
    }

    /** PLACEHOLDER: the host's hash mixing only outside knowledge could give: a plain one. */
    @Override
    public int hashCode() {
        return 31 * x + z;
    }

    @Override
    public String toString() {
        return "[" + x + ", " + z + "]";
    }

    /** The chunk's x in the low 32 bits and z in the high 32 bits of one long. */
    public static long asLong(int x, int z) {
        return (long) x & 4294967295L | ((long) z & 4294967295L) << 32;
    }

    /** cells/BoundedCellSet's name for asLong (CellKeys.cellKey). */
    public static long cellKey(int x, int z) {
        return asLong(x, z);
    }

    /** The block at the middle of this chunk (local 8, 8) at height y. */
    public BlockPos toPosition(int y) {
        return getBlock(8, y, 8);
    }
}
