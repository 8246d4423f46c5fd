// Stand-in for the host's view frustum container of render chunks: it holds the render chunks around the
// viewer by origin and gives the one a block position lies in. Other names pointed here: TileProvider
// (wellevia/client/PositionIterator).
package client;

import java.util.HashMap;
import java.util.Map;

import world.BlockPos;

public class ViewFrustum {
    private final Map<BlockPos, RenderChunk> chunks = new HashMap<BlockPos, RenderChunk>();

    public void add(RenderChunk chunk) {
        this.chunks.put(chunk.getPosition(), chunk);
    }

    /** The render chunk the position lies in, or null when none is held there. */
    public RenderChunk getRenderChunk(BlockPos pos) {
        return this.chunks.get(new BlockPos(pos.getX() & ~15, pos.getY() & ~15, pos.getZ() & ~15));
    }

    /** getRenderChunk under wellevia/client/PositionIterator's name. */
    public RenderChunk getTile(BlockPos pos) {
        return getRenderChunk(pos);
    }
}
