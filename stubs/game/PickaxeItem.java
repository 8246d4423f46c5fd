// Stand-in for the host's pickaxe item: a tool (the tree's tool item client.ModifierEffect) made with the
// attack bonus, tool tier and the blocks it digs fast that its maker gives it.
package game;

import java.util.Set;

import client.ModifierEffect;

public class PickaxeItem extends ModifierEffect {
    public PickaxeItem(float attackBonus, Item.ToolMaterial material, Set targets) {
        super(attackBonus, material, targets);
    }
}
