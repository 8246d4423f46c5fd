// Stand-in for the host's thrown bottle o' enchanting (experience bottle) entity. Plain: it holds its position and
// the motion its heading gives it; it does not fly or hit anything here.
package game;

import __.Entity;

public class ExperienceBottleEntity extends Entity implements Projectile {
    public ExperienceBottleEntity(World world, double x, double y, double z) {
        super(world);
        setPosition(x, y, z);
    }

    /** Thrown by the living entity (core/ThrowableItem): it starts at the thrower's position. */
    public ExperienceBottleEntity(World world, LivingEntity thrower) {
        this(world, thrower.posX, thrower.posY, thrower.posZ);
        this.thrower = thrower;
    }

    protected LivingEntity thrower;

    public LivingEntity getThrower() {
        return this.thrower;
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
