// Stand-in for the host's thrown item renderer: draws a thrown entity as its item's sprite (registered by
// __/EntityRenderDispatcher for the snowball, pearl, eye, egg, bottle and rocket with their items). Plain: it
// holds the item and the item renderer the dispatcher hands it for drawing items; it draws nothing of its own.
package client;

import __.Entity;
import __.EntityRenderDispatcher;
import game.Item;

public class ThrownItemRenderer extends ShadowRenderer {
    protected final Item item;
    protected final ItemRenderer itemRenderer;
    protected TextureLocation texture;

    public void setTexture(TextureLocation texture) {
        this.texture = texture;
    }

    @Override
    protected TextureLocation getEntityTexture(Entity entity) {
        return this.texture;
    }

    public ThrownItemRenderer(EntityRenderDispatcher renderManager, Item item, ItemRenderer itemRenderer) {
        super(renderManager);
        this.item = item;
        this.itemRenderer = itemRenderer;
    }
}
