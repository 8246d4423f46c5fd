// Stand-in for the host's dropped item renderer (registered by __/EntityRenderDispatcher for game.ItemEntity).
// Plain: it holds what the dispatcher hands it for drawing items; it draws nothing of its own.
package client;

import __.Entity;
import __.EntityRenderDispatcher;
import __.ResourceManager;

public class ItemEntityRenderer extends ShadowRenderer {
    protected final ResourceManager resources;
    protected TextureLocation texture;

    public void setTexture(TextureLocation texture) {
        this.texture = texture;
    }

    @Override
    protected TextureLocation getEntityTexture(Entity entity) {
        return this.texture;
    }

    public ItemEntityRenderer(EntityRenderDispatcher renderManager, ResourceManager resources) {
        super(renderManager);
        this.resources = resources;
    }
}
