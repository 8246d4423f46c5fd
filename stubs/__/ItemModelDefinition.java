// Stand-in for the host's item model definition: gives the model location (name, variant) of an item
// stack. Other name pointed here: LinkSource (__/ItemModelLink, the former __/StringDecoder.2.java).
package __;

import game.ItemStack;

public interface ItemModelDefinition {
    ModelLocation link(ItemStack stack);

    /** link under __/TileCache's name. */
    default ModelLocation load(ItemStack stack) {
        return link(stack);
    }
}
