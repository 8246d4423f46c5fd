// Stand-in for the host's thrown potion renderer (registered by __/EntityRenderDispatcher for game.PotionEntity).
// Plain: as the dropped item renderer, it holds what the dispatcher hands it for drawing items and draws
// nothing of its own.
package client;

import __.EntityRenderDispatcher;
import __.ResourceManager;

public class PotionRenderer extends ItemEntityRenderer {
    public PotionRenderer(EntityRenderDispatcher renderManager, ResourceManager resources) {
        super(renderManager, resources);
    }
}
