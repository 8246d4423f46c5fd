// Stand-in for the host's thrown potion renderer (registered by __/EntityRenderDispatcher for game.PotionEntity).
// Plain: it holds the item renderer the dispatcher hands it for drawing items (in its base) and draws
// nothing of its own.
package client;

import __.EntityRenderDispatcher;

public class PotionRenderer extends ItemEntityRenderer {
    public PotionRenderer(EntityRenderDispatcher renderManager, ItemRenderer itemRenderer) {
        super(renderManager, itemRenderer);
    }
}
