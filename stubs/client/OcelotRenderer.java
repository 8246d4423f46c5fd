// Stand-in for the host's ocelot renderer (registered by __/EntityRenderDispatcher for game.OcelotEntity).
// Plain: a living renderer of the model and shadow size it is given; its texture is whatever was set.
package client;
import __.ShapeRenderer;

import __.Entity;
import __.EntityRenderDispatcher;
import __.ModelBase;

public class OcelotRenderer extends ShapeRenderer {
    protected TextureLocation texture;

    public void setTexture(TextureLocation texture) {
        this.texture = texture;
    }

    @Override
    protected TextureLocation getEntityTexture(Entity entity) {
        return this.texture;
    }

    public OcelotRenderer(EntityRenderDispatcher renderManager, ModelBase model, float shadowSize) {
        super(renderManager, model, shadowSize);
    }
}
