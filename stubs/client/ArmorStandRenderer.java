// Stand-in for the host's armour stand renderer (registered by __/EntityRenderDispatcher for game.ArmorStandEntity).
// Plain: an entity renderer that draws nothing of its own; its texture is whatever was set.
package client;

import __.Entity;
import __.EntityRenderDispatcher;

public class ArmorStandRenderer extends ShadowRenderer {
    protected TextureLocation texture;

    public void setTexture(TextureLocation texture) {
        this.texture = texture;
    }

    @Override
    protected TextureLocation getEntityTexture(Entity entity) {
        return this.texture;
    }

    public ArmorStandRenderer(EntityRenderDispatcher renderManager) {
        super(renderManager);
    }
}
