// Stand-in for the host's render chunk: a 16 by 16 by 16 block cube of the world that is drawn as one,
// known by its origin (its lowest corner). Other names pointed here: Tile (wellevia/client/PositionIterator),
// BaseContainer (game/CategoryIndexedContainer).
package client;

import world.BlockPos;

public class RenderChunk {
    private BlockPos position;

    public RenderChunk(BlockPos position) {
        this.position = position;
    }

    private game.World world;
    private LevelRenderer renderer;
    private int index;

    /** A render chunk of the world, made by the world renderer at the origin, with its index (game/CategoryIndexedContainer). */
    public RenderChunk(game.World world, LevelRenderer renderer, BlockPos position, int index) {
        this(position);
        this.world = world;
        this.renderer = renderer;
        this.index = index;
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
        onRemoved();
    }

    /** The hook update() runs to let go of the chunk's GL resources (none here); game/CategoryIndexedContainer. */
    public void onRemoved() {
    }
}
