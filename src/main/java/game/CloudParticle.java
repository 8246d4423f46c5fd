package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import client.BaseParticle;
import client.ParticleFactory;
import __.MathUtil;
import render.BufferBuilder;
import __.Entity;

public final class CloudParticle extends BaseParticle {

    transient float baseScale;
    public static transient boolean sleeping;
    private static transient long seed = Bootstrap2.combine(0x89c50f6d69b25a1fL ^ 0xc27ad722acd2e189L,
            0x61bc32c199931731L ^ 0x43605a4547e8c43fL, MethodHandles.lookup().lookupClass())
            .update(0x88543ef66d76773aL ^ 0x8854b1cc7bc9d320L);

    protected CloudParticle(World world, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(world, x, y, z, 0.0D, 0.0D, 0.0D);
        this.motionX *= 0.10000000149011612D;
        this.motionY *= 0.10000000149011612D;
        this.motionZ *= 0.10000000149011612D;
        this.motionX += xSpeed;
        this.motionY += ySpeed;
        this.motionZ += zSpeed;
        this.red = this.green = this.blue = 1.0F - (float) (Math.random() * (double) 0.3F);
        this.scale *= 0.75F;
        this.scale *= 2.5F;
        this.baseScale = this.scale;
        this.particleMaxAge = (int) (8.0D / (Math.random() * 0.8D + 0.3D));
        this.particleMaxAge = (int) (this.particleMaxAge * 2.5F);
        this.noClip = false;
    }

    private static final strictfp FlowException unwrap(FlowException exception) {
        return exception;
    }

    @Override
    public strictfp void render(BufferBuilder tessellator, Entity viewpoint, float partialTicks, float rotationX,
            float rotationZ, float rotationYZ, float rotationXY, float rotationXZ) {
        float scale = MathUtil.clamp(((float) this.age + partialTicks) / (float) this.particleMaxAge * 32.0F, 0.0F, 1.0F);
        this.scale = this.baseScale * scale;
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
                if (value >= this.particleMaxAge) {
                    if (sleeping) {
                        throw null;
                    }
                    this.setExpired();
                    if (sleeping) {
                        throw null;
                    }
                }
                value = 7 - this.age * 8 / this.particleMaxAge;
            }
        } catch (FlowException e) {
            throw unwrap(e);
        }

        this.setParticleTextureIndex(value);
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
                    double nearestY = nearest.getPositionVector().y;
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
                        this.posY += (nearest.getPositionVector().y - this.posY) * 0.2D;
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

   public static final class Factory implements ParticleFactory {
      public static transient boolean skipFlag;

      @Override
      public strictfp BaseParticle create(int id, World world, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, int[] args) {
         return new CloudParticle(world, x, y, z, xSpeed, ySpeed, zSpeed);
      }
   }
}
