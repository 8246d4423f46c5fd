// Stand-in for the host's enchanted book item: a book that holds enchantments to pass on. Plain: the
// stand-in keeps a book's enchantments in the stack's enchantment list, as for any stack.
// Other names pointed here: Mode.SPLIT (__/StringDecoder, the enchantment helper).
package game;

import tag.TagList;

public class EnchantedBookItem extends Item {
    /** The enchantments the book holds (null when none). */
    public TagList getEnchantments(ItemStack stack) {
        return stack.getEnchantmentTagList();
    }

    /** Adds the enchantment to the book, unless it holds that enchantment at the same or a higher level. */
    public void addEnchantment(ItemStack stack, EnchantmentData data) {
        TagList list = getEnchantments(stack);
        if (list != null) {
            for (int i = 0; i < list.tagCount(); i++) {
                tag.CompoundTag entry = list.getCompoundTagAt(i);
                if (entry.getShort("id") == data.enchantment.effectId) {
                    if (entry.getShort("lvl") < data.level) {
                        entry.setShort("lvl", (short) data.level);
                    }
                    return;
                }
            }
        }
        stack.addEnchantment(data.enchantment, data.level);
    }
}
