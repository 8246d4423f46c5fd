// Stand-in for the host's thrown splash potion entity: the potion stack thrown by an entity. Plain: it
// holds the thrower and the stack; it does not fly or splash. Other name pointed here: EntityPotion
// (__/PotionItem).
package game;

import __.Entity;

public class PotionEntity extends Entity {
    private final LivingEntity thrower;
    private final ItemStack stack;

    public PotionEntity(World world, LivingEntity thrower, ItemStack stack) {
        super(world);
        this.thrower = thrower;
        this.stack = stack;
        setSize(0.25F, 0.25F);
    }

    public LivingEntity getThrower() {
        return thrower;
    }

    public ItemStack getPotion() {
        return stack;
    }
}
