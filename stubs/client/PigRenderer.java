// Stand-in for the host's pig renderer (registered by __/EntityRenderDispatcher for game.Pig).
// Plain: a living renderer of the model and shadow size it is given; its texture is whatever was set.
package client;
import __.ShapeRenderer;

import __.Entity;
import __.EntityRenderDispatcher;
import __.ModelBase;

public class PigRenderer extends ShapeRenderer {
    protected TextureLocation texture;

    public void setTexture(TextureLocation texture) {
        this.texture = texture;
    }

    @Override
    protected TextureLocation getEntityTexture(Entity entity) {
        return this.texture;
    }

    public PigRenderer(EntityRenderDispatcher renderManager, ModelBase model, float shadowSize) {
        super(renderManager, model, shadowSize);
    }
}
