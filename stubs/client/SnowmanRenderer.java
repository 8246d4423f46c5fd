// Stand-in for the host's snow golem renderer (registered by __/EntityRenderDispatcher for game.Snowman).
// Plain: a living renderer of the tree's snow golem model game/CrabModel (whose head game/ItemModelRenderer
// places the pumpkin on) with that pumpkin layer; its texture is whatever was set. The shadow size is a
// PLACEHOLDER (0: no shadow; the tree does not give it).
package client;
import __.ShapeRenderer;

import __.Entity;
import __.EntityRenderDispatcher;

public class SnowmanRenderer extends ShapeRenderer {
    protected TextureLocation texture;

    public void setTexture(TextureLocation texture) {
        this.texture = texture;
    }

    @Override
    protected TextureLocation getEntityTexture(Entity entity) {
        return this.texture;
    }

    public SnowmanRenderer(EntityRenderDispatcher renderManager) {
        super(renderManager, new game.CrabModel(), 0.0F); // 0.0F: PLACEHOLDER shadow size
        this.addLayer(new game.ItemModelRenderer(this));
    }
}
