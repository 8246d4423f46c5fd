// Stand-in for the host's render chunk: a 16 by 16 by 16 block cube of the world that is drawn as one,
// known by its origin (its lowest corner). Other names pointed here: Tile (wellevia/client/PositionIterator).
package client;

import world.BlockPos;

public class RenderChunk {
    private BlockPos position;

    public RenderChunk(BlockPos position) {
        this.position = position;
    }

    public BlockPos getPosition() {
        return this.position;
    }

    public void setPosition(BlockPos position) {
        this.position = position;
    }
}
