// Stand-in for the host's container of the render chunks drawn in a frame: it is set up at the view
// position, takes the chunks to draw and draws them one layer at a time (client/ListedRenderContainer
// draws them from display lists). Plain: it holds the view position and the chunks; preRender moves
// the GL origin to a chunk, relative to the view.
package client;

import java.util.ArrayList;
import java.util.List;

import game.RenderLayer;
import world.BlockPos;

public abstract class RenderContainer {
    protected boolean enabled;
    protected List items = new ArrayList();
    private double viewX;
    private double viewY;
    private double viewZ;

    public void initialize(double viewX, double viewY, double viewZ) {
        this.enabled = true;
        this.items.clear();
        this.viewX = viewX;
        this.viewY = viewY;
        this.viewZ = viewZ;
    }

    public void addRenderChunk(RenderChunk chunk) {
        this.items.add(chunk);
    }

    public void preRender(RenderChunk chunk) {
        BlockPos pos = chunk.getPosition();
        org.lwjgl.opengl.GL11.glTranslatef((float) (pos.getX() - viewX), (float) (pos.getY() - viewY),
                (float) (pos.getZ() - viewZ));
    }

    /** preRender under client/VboRenderContainer's name. */
    public void setup(RenderChunk chunk) {
        preRender(chunk);
    }

    public abstract void renderLayer(RenderLayer layer);
}
