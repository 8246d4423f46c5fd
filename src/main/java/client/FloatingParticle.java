package client;

import common.FlowState;
import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import game.World;

public final class FloatingParticle extends BaseParticle {
    private static transient long seed = Bootstrap2.combine(0xa62ffdb2138433bdL ^ 0x316d442268804276L,
            0xbee424dab3bfc7e1L ^ 0x37ae2a7b2a15f5c4L, MethodHandles.lookup().lookupClass())
            .update(0x3a1a995c22c3d93dL ^ 0x3a1a8feec9e930a4L);
    public static transient boolean guard;

    protected FloatingParticle(final World world, final double x, final double y, final double z,
            final double velocityX, final double velocityY, final double velocityZ) {
        super(world, x, y, z, velocityX, velocityY, velocityZ);
        float brightness = random.nextFloat() * 0.1F + 0.2F;
        red = brightness;
        green = brightness;
        blue = brightness;
        setTextureIndex(0);
        setSize(0.02F, 0.02F);
        scale *= random.nextFloat() * 0.6F + 0.5F;
        motionX *= 0.019999999552965164;
        motionY *= 0.019999999552965164;
        motionZ *= 0.019999999552965164;
        particleMaxAge = (int) (20.0 / (Math.random() * 0.8 + 0.2));
        noClip = true;
    }

    private static final strictfp FlowException identity(final FlowException exception) {
        return exception;
    }

    @Override
    public strictfp void onUpdate() {
        long key = seed ^ (0x952dc451597b39f5L ^ 0x952dbac11c332df2L);
        prevPosX = posX;
        prevPosY = posY;
        prevPosZ = posZ;
        move(motionX, motionY, motionZ);
        motionX *= 0.99;
        String[] tokens = FlowState.current();
        motionY *= 0.99;
        String[] checked = tokens;
        FloatingParticle particle;
        // A non-null guard array expires the particle at once
        expire: {
            FlowException pending;
            try {
                motionZ *= 0.99;
                particle = this;
                if (checked != null) {
                    break expire;
                }
                int age = particle.particleMaxAge;
                particle.particleMaxAge = age - 1;
                if (age > 0) {
                    return;
                }
            } catch (FlowException caught) {
                try {
                    throw identity(caught);
                } catch (FlowException rethrown) {
                    pending = rethrown;
                    throw identity(pending);
                }
            }
            try {
                if (guard) {
                    throw null;
                }
            } catch (FlowException caught) {
                pending = caught;
                throw identity(pending);
            }
            particle = this;
            if (guard) {
                throw null;
            }
        }
        particle.setExpired();
    }
}
