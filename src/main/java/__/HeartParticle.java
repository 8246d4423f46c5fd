package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import client.BaseParticle;
import game.World;
import render.BufferBuilder;

/**
 * Grows from nothing to full size early in its life, then drifts and slows under per-tick damping.
 */
public final class HeartParticle extends BaseParticle
{
    private transient float baseScale;
    public static transient boolean debugFlag;
    private static transient long encKey = Bootstrap2.combine(0xd5716ce8f803212aL ^ 0x2c76e69f23d1cf5bL, 0xdef9d4176ec80f57L ^ 0x5ed34e8927b0b17bL, MethodHandles.lookup().lookupClass()).update(0x856228d81824d6f7L ^ 0x8562205111d26c50L);

    protected HeartParticle(final World world, final double x, final double y, final double z, final double xSpeed, final double ySpeed, final double zSpeed, final float scale)
    {
        // The speed arguments go unused. The base gets zero speed, and the lines below scale
        // whatever motion it sets up itself.
        super(world, x, y, z, 0.0D, 0.0D, 0.0D);
        motionX *= 0.009999999776482582;
        motionY *= 0.009999999776482582;
        motionZ *= 0.009999999776482582;
        // After the 0.01 scaling, this fixed 0.1 upward push dominates the vertical motion.
        motionY += 0.1;
        this.scale *= 0.75F;
        this.scale *= scale;
        // renderParticle rescales from baseScale each frame, so the scale does not compound.
        baseScale = this.scale;
        particleMaxAge = ((int) ((long) 1036399480 ^ 1036399464));
        noClip = ((int) ((long) 584210133 ^ 584210133)) != 0;
        setParticleTextureIndex((int) ((long) 2120609813 ^ 2120609861));
    }

    protected HeartParticle(final World world, final double x, final double y, final double z, final double xSpeed, final double ySpeed, final double zSpeed)
    {
        this(world, x, y, z, xSpeed, ySpeed, zSpeed, 2.0F);
    }

    @Override
    public strictfp void onUpdate()
    {
        final long key = encKey ^ (0x389050487660f3d2L ^ 0x389011d93945fef2L);
        final String[] tokens = FlowState.current();
        prevPosX = posX;
        prevPosY = posY;
        prevPosZ = posZ;
        // state keeps the age from before the increment, so expiry is tested against the old age.
        int state = age++;
        // A non-null token array skips the regular update and leaves the old age in state.
        if (tokens == null)
        {
            if (state >= particleMaxAge)
            {
                if (debugFlag)
                {
                    throw null;
                }
                setExpired();
                if (debugFlag)
                {
                    throw null;
                }
            }
            move(motionX, motionY, motionZ);
            // An unchanged Y after move means vertical motion was blocked, so horizontal speed
            // gets a 10% boost.
            if (posY == prevPosY)
            {
                if (debugFlag)
                {
                    throw null;
                }
                motionX *= 1.1D;
                motionZ *= 1.1D;
                if (debugFlag)
                {
                    throw null;
                }
            }
            motionX *= 0.8600000143051147D;
            motionY *= 0.8600000143051147D;
            motionZ *= 0.8600000143051147D;
            // state is reused as an on-ground flag from here on.
            state = onGround ? 1 : 0;
            if (debugFlag)
            {
                throw null;
            }
        }
        if (state == 0)
        {
            return;
        }
        // Applies only on ground. Combined with the 0.86 damping, horizontal speed keeps about 0.6
        // of itself per tick.
        motionX *= 0.699999988079071D;
        if (debugFlag)
        {
            throw null;
        }
        motionZ *= 0.699999988079071D;
    }

    @Override
    public strictfp void renderParticle(final BufferBuilder buffer, final Entity entity, final float partialTicks, final float rotX, final float rotZ, final float rotYZ, final float rotXY, final float rotXZ)
    {
        // Scale reaches full size once age passes 1/32 of the lifetime. With a max age of 64, it
        // is full after 2 ticks.
        final float f = ((float)age + partialTicks) / (float)particleMaxAge;
        this.scale = baseScale * MathUtil.clamp(f * 32.0F, 0.0F, 1.0F);
        super.renderParticle(buffer, entity, partialTicks, rotX, rotZ, rotYZ, rotXY, rotXZ);
    }

    private static final strictfp FlowException rethrow(final FlowException exception)
    {
        return exception;
    }
}
