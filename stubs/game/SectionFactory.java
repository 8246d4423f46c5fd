// Stand-in for the host's render chunk factory: it makes the render chunk at an origin for the world
// renderer. Other names pointed here: SectionFactory (game/ListSectionFactory), Painter (game/TileGrid,
// which calls create createTile).
package game;

import client.LevelRenderer;
import client.RenderChunk;
import world.BlockPos;

public interface SectionFactory {
    RenderChunk create(World world, LevelRenderer renderer, BlockPos origin, int index);

    /** create under game/TileGrid's name. */
    default RenderChunk createTile(World world, LevelRenderer renderer, BlockPos origin, int index) {
        return create(world, renderer, origin, index);
    }
}
