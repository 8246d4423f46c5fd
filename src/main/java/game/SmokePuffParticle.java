/*
 * Smoke puff particle that starts with slightly jittered velocity and a random grey tint, scale
 * and lifetime, then drifts upward while slowing each tick. tick marks it dead once its age
 * reaches the maximum, steps the texture index down with age, and damps horizontal motion further
 * on the ground. FlowState.current() gates the normal update: when it returns non-null, only the
 * horizontal damping runs, and only after the first tick.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;
import client.BaseParticle;

import java.lang.invoke.MethodHandles;

public final class SmokePuffParticle extends BaseParticle
{
    public static transient boolean paused;
    private static transient long seedKey;
    
    protected SmokePuffParticle(final World world, final double n, final double n2, final double n3, final double n4, final double n5, final double n6) {
        super(world, n, n2, n3, n4, n5, n6);
        // Each component adds a uniform random offset in [-0.05, 0.05) to the given velocity.
        this.motionX = n4 + (Math.random() * 2.0 - 1.0) * 0.05000000074505806;
        this.motionY = n5 + (Math.random() * 2.0 - 1.0) * 0.05000000074505806;
        this.motionZ = n6 + (Math.random() * 2.0 - 1.0) * 0.05000000074505806;
        // One shared value for all three channels gives a grey between 0.7 and 1.0.
        final float n7 = this.random.nextFloat() * 0.3f + 0.7f;
        this.red = n7;
        this.green = n7;
        this.blue = n7;
        // The product of two uniform floats skews toward small sizes, and the result lies in [1,
        // 7).
        this.scale = this.random.nextFloat() * this.random.nextFloat() * 6.0f + 1.0f;
        // 16 is divided by a value in [0.2, 1.0), truncated and then 2 is added, so lifetimes run
        // from 18 to 82 ticks.
        this.particleMaxAge = (int)(16.0 / (this.random.nextFloat() * 0.8 + 0.2)) + 2;
    }
    
    @Override
    strictfp public void tick() {
        this.prevPosX = this.posX;
        final String[] tokens = FlowState.current();
        this.prevPosY = this.posY;
        this.prevPosZ = this.posZ;
        // The post-increment keeps the pre-tick age for the expiry check, while this.age already
        // holds the new value.
        final int previousAge = this.age++;
        // with guard tokens present only the damping below runs, keyed on the previous age
        boolean damp = previousAge != 0;
        if (tokens == null) {
            try {
                // Once the pre-tick age reaches particleMaxAge the particle is marked dead, but
                // the rest of this tick's update still runs.
                if (previousAge >= this.particleMaxAge) {
                    if (paused) {
                        throw null;
                    }
                    this.markDead();
                    if (paused) {
                        throw null;
                    }
                }
            }
            catch (FlowException wrapException2) {
                throw wrapException(wrapException2);
            }
            // The frame counts down from 7; with particleMaxAge 20 and age 10 it is 7 - 80/20 = 3.
            this.setTextureIndex(7 - this.age * 8 / this.particleMaxAge);
            // A small upward push each tick, followed by 0.9 drag on every axis after the move.
            this.motionY += 0.004;
            this.move(this.motionX, this.motionY, this.motionZ);
            this.motionX *= 0.8999999761581421;
            this.motionY *= 0.8999999761581421;
            this.motionZ *= 0.8999999761581421;
            damp = this.onGround;
            if (paused) {
                throw null;
            }
        }
        if (!damp) {
            return;
        }
        // Ground friction scales X and Z by 0.7 and leaves vertical motion unchanged.
        this.motionX *= 0.699999988079071;
        if (paused) {
            throw null;
        }
        this.motionZ *= 0.699999988079071;
    }
    
    private static final strictfp FlowException wrapException(final FlowException t) {
        return t;
    }
    
    static {
        // Computed once at class load and not read anywhere else in this class.
        SmokePuffParticle.seedKey = Bootstrap2.combine(0x6147c9f699b81d2eL, 0xa8ec7b2a93120665L, MethodHandles.lookup().lookupClass()).update(0x801fc9f13c30L);
    }
}
