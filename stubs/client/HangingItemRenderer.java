// Stand-in for the host's item frame renderer (registered by __/EntityRenderDispatcher for game.ItemFrameEntity; the tree's own is client/ItemFrameRenderer, out of the build: point the registration at it and remove this when it joins).
// Plain: it holds what the dispatcher hands it for drawing items; it draws nothing of its own.
package client;

import __.Entity;
import __.EntityRenderDispatcher;
import __.ResourceManager;

public class HangingItemRenderer extends ShadowRenderer {
    protected final ResourceManager resources;
    protected TextureLocation texture;

    public void setTexture(TextureLocation texture) {
        this.texture = texture;
    }

    @Override
    protected TextureLocation getEntityTexture(Entity entity) {
        return this.texture;
    }

    public HangingItemRenderer(EntityRenderDispatcher renderManager, ResourceManager resources) {
        super(renderManager);
        this.resources = resources;
    }
}
