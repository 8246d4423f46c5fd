// Stand-in for the host's thrown snowball entity. Plain: it holds its position and
// the motion its heading gives it; it does not fly or hit anything here.
package game;

import __.Entity;

public class SnowballEntity extends Entity implements Projectile {
    public SnowballEntity(World world, double x, double y, double z) {
        super(world);
        setPosition(x, y, z);
    }

    /** Thrown by the living entity (__/Creature, the snow golem): it starts at the thrower's eyes. */
    public SnowballEntity(World world, LivingEntity thrower) {
        this(world, thrower.posX, thrower.posY + thrower.getEyeHeight(), thrower.posZ);
        this.thrower = thrower;
    }

    protected LivingEntity thrower;

    public LivingEntity getThrower() {
        return this.thrower;
    }

    /** emit under the name __/Creature calls. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        emit(x, y, z, velocity, inaccuracy);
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
}
