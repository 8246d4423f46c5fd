// Stand-in for the host's default entity renderer (registered by __/EntityRenderDispatcher for __.Entity: an entity with no renderer of its own).
// Plain: an entity renderer that draws nothing of its own; its texture is whatever was set.
package client;

import __.Entity;
import __.EntityRenderDispatcher;

public class EntityBoxRenderer extends ShadowRenderer {
    protected TextureLocation texture;

    public void setTexture(TextureLocation texture) {
        this.texture = texture;
    }

    @Override
    protected TextureLocation getEntityTexture(Entity entity) {
        return this.texture;
    }

    public EntityBoxRenderer(EntityRenderDispatcher renderManager) {
        super(renderManager);
    }
}
