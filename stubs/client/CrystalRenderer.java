// Stand-in for the host's healing crystal renderer (registered by __/EntityRenderDispatcher for game.Crystal).
// Plain: an entity renderer that draws nothing of its own; its texture is whatever was set.
package client;

import __.Entity;
import __.EntityRenderDispatcher;

public class CrystalRenderer extends ShadowRenderer {
    protected TextureLocation texture;

    public void setTexture(TextureLocation texture) {
        this.texture = texture;
    }

    @Override
    protected TextureLocation getEntityTexture(Entity entity) {
        return this.texture;
    }

    public CrystalRenderer(EntityRenderDispatcher renderManager) {
        super(renderManager);
    }
}
