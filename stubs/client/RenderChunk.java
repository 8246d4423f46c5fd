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

    /** getPosition under game/TileGrid's name. */
    public BlockPos getCoords() {
        return getPosition();
    }

    /** setPosition under game/TileGrid's name. */
    public void setCoords(BlockPos position) {
        setPosition(position);
    }

    private boolean dirty;

    /** Marks the chunk to be built again (or not); game/TileGrid. */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    /** setDirty under game/Channel's name (a compile task stopped before done marks its chunk again). */
    public void setReady(boolean dirty) {
        setDirty(dirty);
    }

    /** Lets go of what the chunk holds for drawing (the stand-in holds nothing); game/TileGrid. */
    public void update() {
    }
}
