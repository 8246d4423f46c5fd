// Stand-in for the host's wither boss renderer (registered by __/EntityRenderDispatcher for game.Wither).
// Plain: an entity renderer that draws nothing of its own; its texture is whatever was set.
package client;

import __.Entity;
import __.EntityRenderDispatcher;

public class WitherRenderer extends ShadowRenderer {
    protected TextureLocation texture;

    public void setTexture(TextureLocation texture) {
        this.texture = texture;
    }

    @Override
    protected TextureLocation getEntityTexture(Entity entity) {
        return this.texture;
    }

    public WitherRenderer(EntityRenderDispatcher renderManager) {
        super(renderManager);
    }
}
