// Stand-in base of the thrown potion renderer stand-in (client.PotionRenderer): it holds the item renderer
// the dispatcher hands it for drawing items; it draws nothing of its own. The dropped item renderer
// __/EntityRenderDispatcher registers for game.ItemEntity is the tree's __/EntityRenderer.
package client;

import __.Entity;
import __.EntityRenderDispatcher;

public class ItemEntityRenderer extends ShadowRenderer {
    protected final ItemRenderer itemRenderer;
    protected TextureLocation texture;

    public void setTexture(TextureLocation texture) {
        this.texture = texture;
    }

    @Override
    protected TextureLocation getEntityTexture(Entity entity) {
        return this.texture;
    }

    public ItemEntityRenderer(EntityRenderDispatcher renderManager, ItemRenderer itemRenderer) {
        super(renderManager);
        this.itemRenderer = itemRenderer;
    }
}
