// Stand-in for the host's item model mesher: the baked model of each item (by item and metadata).
// Plain: it holds the models registered with it; an item with none has no model (null).
// Other names pointed here: Renderer (__/EntityRenderer's renderManager.getRenderer(), renamed there).
package client;

import java.util.HashMap;
import java.util.Map;

import __.BakedModel;
import game.Item;
import game.ItemStack;

public class ItemModelMesher {
    private final Map<Item, BakedModel> models = new HashMap<Item, BakedModel>();

    public void register(Item item, BakedModel model) {
        models.put(item, model);
    }

    public BakedModel getItemModel(ItemStack stack) {
        return stack == null ? null : models.get(stack.getItem());
    }
}
