// Stand-in for the host's bat renderer (registered by __/EntityRenderDispatcher for worldgen.HangingFlyer).
// Plain: a living renderer of the tree's bat model client/WingedModel (it poses the wings by
// HangingFlyer.isHanging); its texture is whatever was set. The shadow size is a PLACEHOLDER (0: no
// shadow; the tree does not give it).
package client;
import __.ShapeRenderer;

import __.Entity;
import __.EntityRenderDispatcher;

public class BatRenderer extends ShapeRenderer {
    protected TextureLocation texture;

    public void setTexture(TextureLocation texture) {
        this.texture = texture;
    }

    @Override
    protected TextureLocation getEntityTexture(Entity entity) {
        return this.texture;
    }

    public BatRenderer(EntityRenderDispatcher renderManager) {
        super(renderManager, new WingedModel(), 0.0F); // 0.0F: PLACEHOLDER shadow size
    }
}
