// Stand-in for the host's item renderer: draws an item stack into the GUI at a screen position, on
// top of its z level. Plain: it holds the z level and draws nothing (no item models in the
// stand-ins). The client's instance: GameClient.getItemRenderer().
package client;

import game.ItemStack;
import game.LivingEntity;

public class ItemRenderer {
    public float zLevel;

    public void renderItemIntoGui(ItemStack stack, int x, int y) {
    }

    /** Draws a stack held by an entity, placed for the transform type (draws nothing here). */
    public void renderItem(LivingEntity entity, ItemStack stack, ItemTransforms$Type type) {
    }
}
