package __;

import game.Material;
import game.Item;
import game.CreativeTab;

public final class DiggingItem extends Item {

    protected DiggingItem(int id, Material material, int durability) {
        super(id, material, durability, CreativeTab.TOOLS);
        named("digging");
    }

    @Override
    public int getSpeed(int level) {
        // This uses Item's damage, not the formula below.
        return super.getDamage(level) + 50;
    }

    @Override
    public int getDamage(int level) {
        // Level 1 gives 1 and level 3 gives 21.
        return 1 + 10 * (level - 1);
    }

    @Override
    public boolean isEffective(Context cursor) {
        // SKIP targets always count as effective.
        if (cursor.getKind() == Kind.SKIP) return true;
        return super.isEffective(cursor);
    }

    @Override
    public int getEnchantability() {
        return 5;
    }
}
