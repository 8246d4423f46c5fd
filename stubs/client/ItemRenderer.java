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

    /** Draws a stack placed for the transform type (client/ItemFrameRenderer: in a frame; draws nothing here). */
    public void renderItem(ItemStack stack, ItemTransforms$Type type) {
    }

    /** Whether the stack's model is drawn in 3D; there are no item models here, so none is (false). */
    public boolean rendersIn3D(ItemStack stack) {
        return false;
    }

    /** Draws a stack held by an entity, placed for the transform type (draws nothing here). */
    public void renderItem(LivingEntity entity, ItemStack stack, ItemTransforms$Type type) {
    }

    /** The stack's count and damage bar over its GUI slot at (x, y) (no item models here: draws nothing). */
    public void renderItemOverlays(FontRenderer font, ItemStack stack, int x, int y) {
    }

    /** renderItemIntoGui under client/IngameOverlay's name. */
    public void draw(ItemStack stack, int x, int y) {
        renderItemIntoGui(stack, x, y);
    }

    /** renderItemOverlays under client/IngameOverlay's name. */
    public void drawWithPalette(FontRenderer font, ItemStack stack, int x, int y) {
        renderItemOverlays(font, stack, x, y);
    }

    /** renderItemIntoGui and renderItemOverlays under client/ItemTabScreen's names (the tab icons). */
    public void renderItem(ItemStack stack, int x, int y) {
        renderItemIntoGui(stack, x, y);
    }

    public void renderOverlay(FontRenderer font, ItemStack stack, int x, int y) {
        renderItemOverlays(font, stack, x, y);
    }

    /** The item models it draws from: the item model mesher (the tree's __/TileCache) of the model manager
     *  the start's model manager step hands over (setModelManager); none before that. */
    private __.TileCache itemModelMesher;

    public __.TileCache getItemModelMesher() {
        return itemModelMesher;
    }

    /** Makes the item model mesher of the model manager (Main.createModelManager). */
    public void setModelManager(__.ReloadingHolder modelManager) {
        this.itemModelMesher = new __.TileCache(modelManager);
    }

    /** Draws the stack with the baked model (draws nothing here); __/EntityRenderer's name. */
    public void render(ItemStack stack, __.BakedModel model) {
    }
}
