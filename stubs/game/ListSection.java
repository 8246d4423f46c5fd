// Stand-in for the host's render chunk that is drawn from GL display lists (game/ListSectionFactory makes
// it). Plain: a render chunk at its origin; it keeps its world, renderer and index.
package game;

import client.LevelRenderer;
import client.RenderChunk;
import world.BlockPos;

public class ListSection extends RenderChunk {
    private final World world;
    private final LevelRenderer renderer;
    private final int index;

    public ListSection(World world, LevelRenderer renderer, BlockPos origin, int index) {
        super(origin);
        this.world = world;
        this.renderer = renderer;
        this.index = index;
    }
}
