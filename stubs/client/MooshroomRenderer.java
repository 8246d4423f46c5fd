// Stand-in for the host's mushroom cow renderer (registered by __/EntityRenderDispatcher for game.MooshroomEntity).
// Plain: a living renderer of the model and shadow size it is given; its texture is whatever was set.
package client;
import __.ShapeRenderer;

import __.Entity;
import __.EntityRenderDispatcher;
import __.ModelBase;

public class MooshroomRenderer extends ShapeRenderer {
    protected TextureLocation texture;

    public void setTexture(TextureLocation texture) {
        this.texture = texture;
    }

    @Override
    protected TextureLocation getEntityTexture(Entity entity) {
        return this.texture;
    }

    public MooshroomRenderer(EntityRenderDispatcher renderManager, ModelBase model, float shadowSize) {
        super(renderManager, model, shadowSize);
    }
}
