// Stand-in for the host's world renderer (the render global: it owns the render chunks around the viewer
// and draws them). Plain: render chunk factories are handed it; nothing here draws.
// Other names pointed here: LevelRenderer (game/ListSectionFactory), Palette (game/TileGrid).
package client;

public class LevelRenderer {
    /** The world drawn (null while none is loaded). */
    private game.World world;

    public game.World getWorld() {
        return world;
    }

    public void setWorld(game.World world) {
        this.world = world;
    }

    /** The render chunk holding the position: the stand-in holds no render chunks (null). __/Sampler. */
    public RenderChunk getRenderChunk(world.BlockPos pos) {
        return null;
    }

    /** The render chunk next to the given one on that side: none is held (null). __/Sampler. */
    public RenderChunk getRenderChunk(RenderChunk chunk, game.Direction side) {
        return null;
    }
}
