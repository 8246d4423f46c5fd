// Stand-in for the host's arrow entity: a shot arrow with the entity that shot it, its damage and
// whether it is stuck in the ground. Plain: it holds and returns state.
package game;

import __.Entity;

public class ArrowEntity extends Entity implements Projectile {
    public Entity shootingEntity;
    /** Whether players can pick the arrow up (0 no, 1 yes, 2 in creative only). */
    public int pickupStatus;
    private double damage;
    protected boolean inGround;

    public ArrowEntity(World world) {
        super(world);
        setSize(0.5F, 0.5F); // the small entity size the tree's game/AbstractEntity gives
    }

    public ArrowEntity(World world, double x, double y, double z) {
        this(world);
        setPosition(x, y, z);
    }

    /** An arrow shot by the shooter at the velocity (held; it starts at the shooter's position and is not yet headed anywhere). */
    public ArrowEntity(World world, LivingEntity shooter, float velocity) {
        this(world, shooter.posX, shooter.posY, shooter.posZ);
        this.shootingEntity = shooter;
        this.velocity = velocity;
    }

    /** The velocity it was shot at. */
    public float velocity;
    /** Whether it is a critical (fully drawn) shot, and its knockback strength: held. */
    private boolean critical;
    private int knockbackStrength;

    public void setIsCritical(boolean critical) {
        this.critical = critical;
    }

    public boolean getIsCritical() {
        return critical;
    }

    public void setKnockbackStrength(int knockbackStrength) {
        this.knockbackStrength = knockbackStrength;
    }

    public int getKnockbackStrength() {
        return knockbackStrength;
    }

    public double getDamage() {
        return damage;
    }

    public void setDamage(double damage) {
        this.damage = damage;
    }

    public boolean isInGround() {
        return inGround;
    }

    /** Heads the arrow along x, y, z at the velocity (inaccuracy is not applied here). */
    @Override
    public void emit(double x, double y, double z, float velocity, float inaccuracy) {
        double length = Math.sqrt(x * x + y * y + z * z);
        if (length > 0.0D) {
            this.motionX = x / length * velocity;
            this.motionY = y / length * velocity;
            this.motionZ = z / length * velocity;
        }
    }
}
