package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

public final class DriftParticle extends Particle {

    transient float baseScale;
    public static transient boolean sleeping;
    private static transient long seed = Bootstrap2.combine(0x89c50f6d69b25a1fL ^ 0xc27ad722acd2e189L,
            0x61bc32c199931731L ^ 0x43605a4547e8c43fL, MethodHandles.lookup().lookupClass())
            .update(0x88543ef66d76773aL ^ 0x8854b1cc7bc9d320L);

    protected DriftParticle(World world, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(world, x, y, z, 0.0D, 0.0D, 0.0D);
        this.motionX *= 0.10000000149011612D;
        this.motionY *= 0.10000000149011612D;
        this.motionZ *= 0.10000000149011612D;
        this.motionX += xSpeed;
        this.motionY += ySpeed;
        this.motionZ += zSpeed;
        this.red = this.green = this.blue = 1.0F - (float) (Math.random() * (double) 0.3F);
        this.particleScale *= 0.75F;
        this.particleScale *= 2.5F;
        this.baseScale = this.particleScale;
        this.maxAge = (int) (8.0D / (Math.random() * 0.8D + 0.3D));
        this.maxAge = (int) (this.maxAge * 2.5F);
        this.collided = false;
    }

    private static final strictfp FlowException unwrap(FlowException exception) {
        return exception;
    }

    @Override
    public strictfp void render(Tessellator tessellator, Viewpoint viewpoint, float partialTicks, float rotationX,
            float rotationZ, float rotationYZ, float rotationXY, float rotationXZ) {
        float scale = MathUtil.clamp(((float) this.age + partialTicks) / (float) this.maxAge * 32.0F, 0.0F, 1.0F);
        this.particleScale = this.baseScale * scale;
        super.render(tessellator, viewpoint, partialTicks, rotationX, rotationZ, rotationYZ, rotationXY, rotationXZ);
    }

    @Override
    public strictfp void tick() {
        long key = seed ^ (0x7d52dc6980ebe908L ^ 0x7d52c351913de530L);
        this.prevPosX = this.posX;
        String[] labels = FlowState.current();
        this.prevPosY = this.posY;
        this.prevPosZ = this.posZ;
        int value = this.age;

        try {
            if (labels == null) {
                this.age = value + 1;
                if (value >= this.maxAge) {
                    if (sleeping) {
                        throw null;
                    }
                    this.remove();
                    if (sleeping) {
                        throw null;
                    }
                }
                value = 7 - this.age * 8 / this.maxAge;
            }
        } catch (FlowException e) {
            throw unwrap(e);
        }

        this.setAge(value);
        this.move(this.motionX, this.motionY, this.motionZ);
        this.motionX *= 0.9599999785423279D;
        this.motionY *= 0.9599999785423279D;
        this.motionZ *= 0.9599999785423279D;
        Entity nearest = this.world.findNearest(this, 2.0D);
        boolean slowDown;

        try {
            check:
            {
                if (nearest != null) {
                    double nearestY = nearest.getPosition().y;
                    if (labels != null) {
                        slowDown = this.posY != nearestY;
                        break check;
                    }
                    if (sleeping) {
                        throw null;
                    }
                    // Sink toward a nearby entity that is below the particle.
                    if (this.posY > nearestY) {
                        if (sleeping) {
                            throw null;
                        }
                        this.posY += (nearest.getPosition().y - this.posY) * 0.2D;
                        this.motionY += (nearest.motionY - this.motionY) * 0.2D;
                        this.setPosition(this.posX, this.posY, this.posZ);
                        if (sleeping) {
                            throw null;
                        }
                    }
                }
                if (labels != null) {
                    this.motionZ *= 0.699999988079071D;
                    return;
                }
                slowDown = this.onGround;
                if (sleeping) {
                    throw null;
                }
            }

            if (!slowDown) {
                return;
            }
            this.motionX *= 0.699999988079071D;
            if (sleeping) {
                throw null;
            }
        } catch (FlowException e) {
            throw unwrap(e);
        }
        this.motionZ *= 0.699999988079071D;
    }
}
