/*
 * Defines a small white particle that drifts upward with damped motion and lives only while inside
 * water. The constructor scales the launch motion, adds random jitter and picks a random lifetime.
 * onUpdate moves the particle each tick and kills it when it leaves water or runs out of age. It
 * also kills the particle at once whenever FlowState.current() returns non-null.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import game.World;
import game.Material;
import world.BlockPos;

public final class SmokeParticle extends BaseParticle {

    @Override
    public strictfp void onUpdate() {
        String[] names = FlowState.current();
        this.prevPosX = this.posX;
        this.prevPosY = this.posY;
        this.prevPosZ = this.posZ;
        // Adds 0.002 upward before the move, then damps each axis by about 0.85; for example,
        // motionY 0 becomes 0.002 for the move and 0.0017 after it.
        this.motionY += 0.002D;
        this.moveEntity(this.motionX, this.motionY, this.motionZ);
        this.motionX *= 0.8500000238418579D;
        this.motionY *= 0.8500000238418579D;
        this.motionZ *= 0.8500000238418579D;

        // A non-null FlowState.current() skips these checks and kills the particle on this same
        // update.
        if (null == names) {
            if (this.world.getBlockState(new BlockPos(this.posX, this.posY, this.posZ)).getBlock()
                    .getMaterial() != Material.WATER) {
                if (disabledFlag)
                    throw null;
                this.setDead();
                if (disabledFlag)
                    throw null;
            }

            // Post-decrement, so an age of 13 survives 13 updates and the particle dies on the
            // 14th.
            if (this.age-- > 0)
                return;
            if (disabledFlag)
                throw null;
        }
        this.setDead();
    }

    protected SmokeParticle(World world, double x, double y,
            double z, double motionX, double motionY, double motionZ) {
        super(world, x, y, z, motionX, motionY, motionZ);
        this.red   = 1;
        this.green = 1;
        this.blue  = 1;
        this.setParticleTextureIndex(32);
        this.setSize(0.02F, 0.02F);
        // The scale factor lies in [0.2, 0.8).
        this.scale *= this.random.nextFloat() * 0.6F + 0.2F;
        // Each axis keeps a fifth of the given motion plus jitter in [-0.02, 0.02).
        this.motionX       = motionX * 0.20000000298023224D
                + (Math.random() * 2 - 1.0) * 0.019999999552965164D;
        this.motionY       = motionY * 0.20000000298023224D
                + (Math.random() * 2 - 1.0) * 0.019999999552965164D;
        this.motionZ       = motionZ * 0.20000000298023224D
                + (Math.random() * 2 - 1.0) * 0.019999999552965164D;
        // The divisor lies in [0.2, 1.0), so age runs from 8 to 40; for example, a random value of
        // 0.5 gives 8 / 0.6 = 13.3, which truncates to 13.
        this.age           = (int)(8 / (Math.random() * 0.8 + 0.2));
    }

    private static transient long seed = Bootstrap2.combine(0x264ba902e8c6c6a8L ^ 0x3d4dfe54248b5254L,
                    0x4d43f05bbfc72e0L ^ 0xd177902e107dbc9L,
                    MethodHandles.lookup()
                            .lookupClass()).update(0x33ed5e796fc42999L
                    ^ 0x33ed30794d7be9fcL);
    public static transient boolean disabledFlag;

}
