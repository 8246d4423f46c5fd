// Stand-in for the host's arrow renderer (registered by __/EntityRenderDispatcher for game.ArrowEntity).
// Plain: an entity renderer that draws nothing of its own; its texture is whatever was set.
package client;

import __.Entity;
import __.EntityRenderDispatcher;

public class ArrowRenderer extends ShadowRenderer {
    protected TextureLocation texture;

    public void setTexture(TextureLocation texture) {
        this.texture = texture;
    }

    @Override
    protected TextureLocation getEntityTexture(Entity entity) {
        return this.texture;
    }

    public ArrowRenderer(EntityRenderDispatcher renderManager) {
        super(renderManager);
    }
}
