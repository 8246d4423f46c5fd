// Stand-in for the host's fishing hook renderer (registered by __/EntityRenderDispatcher for game.FishingHook; the tree's own is __/ModelRenderer, out of the build: point the registration at it and remove this when it joins).
// Plain: an entity renderer that draws nothing of its own; its texture is whatever was set.
package client;

import __.Entity;
import __.EntityRenderDispatcher;

public class FishingHookRenderer extends ShadowRenderer {
    protected TextureLocation texture;

    public void setTexture(TextureLocation texture) {
        this.texture = texture;
    }

    @Override
    protected TextureLocation getEntityTexture(Entity entity) {
        return this.texture;
    }

    public FishingHookRenderer(EntityRenderDispatcher renderManager) {
        super(renderManager);
    }
}
