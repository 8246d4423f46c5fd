/*
 * Tool enchantment whose damage grows ten per level and which also accepts shears.
 */
package __;

import client.TextureLocation;
import game.ItemStack;
import game.Items;

public final class DiggingItem extends Enchantment {

    protected DiggingItem(int id, TextureLocation material, int durability) {
        super(id, material, durability, EnchantmentType.TOOLS);
        setName("digging");
    }

    @Override
    public int getSpeed(int level) {
        // Calls the parent's getDamage, not the override below, then adds 50.
        return super.getDamage(level) + 50;
    }

    @Override
    public int getDamage(int level) {
        // Level 1 gives 1, level 3 gives 21.
        return 1 + 10 * (level - 1);
    }

    @Override
    public boolean isEffective(ItemStack cursor) {
        if (cursor.getItem() == Items.shears) return true;
        return super.isEffective(cursor);
    }

    @Override
    public int getEnchantability() {
        return 5;
    }
}
