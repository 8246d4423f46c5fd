// Stand-in for the host's minecart renderer base: an entity renderer for carts, with the hook that
// draws the block a cart carries (overridden by the renderers of special carts, __/ColorLayer).
// Plain: the base hook draws nothing; the texture is whatever was set.
package client;

import __.Entity;
import __.EntityRenderDispatcher;
import game.BlockState;
import game.Minecart;

public class MinecartRenderer extends ShadowRenderer {
    protected TextureLocation texture;

    public MinecartRenderer(EntityRenderDispatcher renderContext) {
        super(renderContext);
    }

    protected void render(Minecart cart, float partialTicks, BlockState state) {
    }

    public void setTexture(TextureLocation texture) {
        this.texture = texture;
    }

    @Override
    protected TextureLocation getEntityTexture(Entity entity) {
        return this.texture;
    }

    // The block-drawing hook in the form client/CountdownEntityRenderer overrides (any entity).
    protected void render(Entity entity, float partialTicks, BlockState state) {
    }
}
