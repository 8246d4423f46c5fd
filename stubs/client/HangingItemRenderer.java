// Stand-in for the host's item frame renderer (registered by __/EntityRenderDispatcher for game.ItemFrameEntity; the tree's own is client/ItemFrameRenderer, out of the build: point the registration at it and remove this when it joins).
// Plain: as the dropped item renderer, it holds what the dispatcher hands it for drawing items and draws
// nothing of its own.
package client;

import __.EntityRenderDispatcher;
import __.ResourceManager;

public class HangingItemRenderer extends ItemEntityRenderer {
    public HangingItemRenderer(EntityRenderDispatcher renderManager, ResourceManager resources) {
        super(renderManager, resources);
    }
}
