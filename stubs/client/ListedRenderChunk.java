// Stand-in for the host's render chunk that is drawn from GL display lists, one list per layer
// (client/ListedRenderContainer calls them; there named ListedChunk). Plain: its lists are made on first
// use, one after the other; it holds no compiled data of its own (getCompiled gives null).
package client;

import game.RenderLayer;
import world.BlockPos;

public class ListedRenderChunk extends RenderChunk {
    private int baseDisplayList = -1;

    public ListedRenderChunk(BlockPos position) {
        super(position);
    }

    /** The chunk's compiled data (none here). */
    public Object getCompiled() {
        return null;
    }

    /** The display list of the layer, for the compiled data. */
    public int getDisplayList(RenderLayer layer, Object compiled) {
        if (baseDisplayList == -1) {
            baseDisplayList = org.lwjgl.opengl.GL11.glGenLists(RenderLayer.values().length);
        }
        return baseDisplayList + layer.ordinal();
    }
}
