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

    /** What the chunk's last compile produced (null until one is set; the stand-in compiles nothing). */
    private game.ChannelListener compiledChunk;

    public game.ChannelListener getCompiledChunk() {
        return compiledChunk;
    }

    public void setCompiledChunk(game.ChannelListener compiledChunk) {
        this.compiledChunk = compiledChunk;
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

    // ---- compiling (render/TaskScheduler, the chunk render dispatcher; its names) ----

    private final java.util.concurrent.locks.ReentrantLock compileLock = new java.util.concurrent.locks.ReentrantLock();
    private final render.VertexBuffer[] vertexBuffers = new render.VertexBuffer[game.RenderLayer.values().length];

    /** The lock the compile tasks of this chunk are made and taken under. */
    public java.util.concurrent.locks.ReentrantLock getLock() {
        return compileLock;
    }

    /** A task that builds this chunk again. */
    public game.Channel takeTask() {
        return new game.Channel(this, game.ChannelKind.NOTIFY_OWNER);
    }

    /** A task that sorts the chunk's translucent layer again; the stand-in keeps no compiled layers to sort: none (null). */
    public game.Channel pollTask() {
        return null;
    }

    /** The vertex buffer of the block render layer with this ordinal (made on first use). */
    public render.VertexBuffer stateFor(int layer) {
        if (vertexBuffers[layer] == null) {
            vertexBuffers[layer] = new render.VertexBuffer();
        }
        return vertexBuffers[layer];
    }

    /** Moves the GL model view to the chunk's origin before its lists are drawn; the stand-in keeps no matrix: does nothing. */
    public void execute() {
    }

    /** stateFor under client/VboRenderContainer's name. */
    public render.VertexBuffer getBuffer(int layer) {
        return stateFor(layer);
    }

    /** execute under client/VboRenderContainer's name. */
    public void prepare() {
        execute();
    }
}
