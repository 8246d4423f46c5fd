// Stand-in for the host's thrown splash potion entity: the potion stack thrown by an entity or shot by a
// dispenser. Plain: it holds the thrower and the stack and takes its heading; it does not fly or splash. Other name pointed here: EntityPotion
// (__/PotionItem).
package game;

import __.Entity;

public class PotionEntity extends Entity implements Projectile {
    private final LivingEntity thrower;
    private ItemStack stack;

    public PotionEntity(World world, LivingEntity thrower, ItemStack stack) {
        super(world);
        this.thrower = thrower;
        this.stack = stack;
        setSize(0.25F, 0.25F); // the size of the tree's thrown entities (game/ThrowableEntity:57)
    }

    public PotionEntity(World world, double x, double y, double z, ItemStack stack) {
        super(world);
        this.thrower = null;
        this.stack = stack;
        setSize(0.25F, 0.25F);
        setPosition(x, y, z);
    }

    /** Heads the entity along x, y, z at the velocity (inaccuracy is not applied here). */
    @Override
    public void emit(double x, double y, double z, float velocity, float inaccuracy) {
        double length = Math.sqrt(x * x + y * y + z * z);
        if (length > 0.0D) {
            this.motionX = x / length * velocity;
            this.motionY = y / length * velocity;
            this.motionZ = z / length * velocity;
        }
    }

    /** Thrown by the entity: a potion stack of the damage (game/PotionMob). */
    public PotionEntity(World world, LivingEntity thrower, int potionDamage) {
        this(world, thrower, new ItemStack(Items.potion, 1, potionDamage));
    }

    /** Makes the potion one of the damage. */
    public void setPotionDamage(int potionDamage) {
        if (this.stack == null) {
            this.stack = new ItemStack(Items.potion, 1, potionDamage);
        } else {
            this.stack.setItemDamage(potionDamage);
        }
    }

    /** emit under game/PotionMob's name. */
    public void setHeading(double x, double y, double z, float velocity, float inaccuracy) {
        emit(x, y, z, velocity, inaccuracy);
    }

    public LivingEntity getThrower() {
        return thrower;
    }

    public ItemStack getPotion() {
        return stack;
    }
}
