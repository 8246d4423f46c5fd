/*
 * Runs a white particle whose light, size and drawn scale all follow its life fraction, (age +
 * partial tick) / particleMaxAge. The constructor damps the inherited motion, jitters the start
 * position and picks a random lifetime. onUpdate then ages, moves and slows the particle each
 * tick. getLightColor, computeScale and render each recompute the fraction on their own, so all
 * three depend on particleMaxAge set in the constructor.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import __.Entity;
import __.MathUtil;
import client.BaseParticle;
import render.BufferBuilder;

public final class GlowParticle extends BaseParticle
{
    private static transient long key35;
    /**
     * Scale captured at construction; render derives each frame's scale from this, not from the
     * current scale, so the shrink does not compound from frame to frame.
     */
    private transient float baseAlpha;
    public static transient boolean abortFlag;
    
    static {
        key35 = Bootstrap2.combine(0xD94F9F4DCC8FD6A0L ^ 0xAAE7B7B44219B42L, 0xB09364656CB34F67L ^ 0x233DB10C26B2EABDL, MethodHandles.lookup().lookupClass()).update(0x453000A460423872L ^ 0x4530A88DA268C00BL);
    }
    
    @Override
    public strictfp void onUpdate() {
        final String[] checks = FlowState.current();
        this.prevPosX = this.posX;
        this.prevPosY = this.posY;
        this.prevPosZ = this.posZ;
        // age is incremented before any test, so previousAge is the age this tick started with.
        final int previousAge = this.age++;
        if (checks != null) {
            if (previousAge == 0) {
                return;
            }
        }
        else {
            // Removal does not return: the particle still moves and slows during this final tick.
            if (previousAge >= this.particleMaxAge) {
                if (GlowParticle.abortFlag) {
                    throw null;
                }
                this.remove();
                if (GlowParticle.abortFlag) {
                    throw null;
                }
            }
            this.move(this.motionX, this.motionY, this.motionZ);
            // Each tick keeps about 96% of velocity on every axis; after ten ticks roughly 0.96^10
            // ≈ 0.66 of it remains.
            this.motionX *= 0.9599999785423279;
            this.motionY *= 0.9599999785423279;
            this.motionZ *= 0.9599999785423279;
            final boolean grounded = this.onGround;
            if (GlowParticle.abortFlag) {
                throw null;
            }
            if (!grounded) {
                return;
            }
        }
        // Reached when grounded, or when checks is non-null and previousAge is not 0; horizontal
        // motion then keeps about 70%, while vertical motion is untouched.
        this.motionX *= 0.699999988079071;
        if (GlowParticle.abortFlag) {
            throw null;
        }
        this.motionZ *= 0.699999988079071;
    }
    
    @Override
    public strictfp int getLightColor(final float n) {
        // Life fraction including the partial tick n; for example age 5, n 0.5 and max age 22 give
        // 5.5 / 22 = 0.25.
        final float progress = (this.age + n) / this.particleMaxAge;
        final String[] checks = FlowState.current();
        final float clamp = MathUtil.clamp(progress, 0.0f, 1.0f);
        final int lightColor = super.getLightColor(n);
        final int n2 = lightColor & (int)(484545118L ^ 484545185L);
        final int n3 = lightColor >> (int)(-1027419362L ^ -1027419378L) & (int)(1984830939L ^ 1984830756L);
        // Adds up to 15 * 16 = 240 to the low field as the particle ages; at fraction 0.5 that is
        // 120.
        int n6 = n2 + (int)(clamp * 15.0f * 16.0f);
        if (checks != null) {
            return n6 | (int)(978668521L ^ 978668313L);
        }
        if (n6 > (int)(978668521L ^ 978668313L)) {
            if (GlowParticle.abortFlag) {
                throw null;
            }
            n6 = (int)(1148272587L ^ 1148272443L);
        }
        // The capped low field is recombined with the high field shifted back into its place.
        return n6 | n3 << (int)(-1722727154L ^ -1722727138L);
    }
    
    @Override
    public strictfp float computeScale(final float n) {
        final float clamp = MathUtil.clamp((this.age + n) / this.particleMaxAge, 0.0f, 1.0f);
        // Blends from 1 at birth to the inherited scale at the end of life; at fraction 0.25 with
        // an inherited 2.0 the result is 0.5 + 0.75 = 1.25.
        return super.computeScale(n) * clamp + (1.0f - clamp);
    }
    
    @Override
    public strictfp void render(final BufferBuilder buffer, final Entity frame, final float n, final float particleGravity, final float n2, final float n3, final float n4, final float n5) {
        final float n6 = (this.age + n) / this.particleMaxAge;
        // Scale falls along a square curve to half of baseAlpha at the end of life; at fraction
        // 0.5 it is 1 - 0.125 = 0.875 of baseAlpha. Unlike the other methods, this fraction is not
        // clamped.
        this.scale = this.baseAlpha * (1.0f - n6 * n6 * 0.5f);
        super.render(buffer, frame, n, particleGravity, n2, n3, n4, n5);
    }
    
    protected GlowParticle(final World level, final double n, final double n2, final double n3, final double n4, final double n5, final double n6) {
        super(level, n, n2, n3, n4, n5, n6);
        // Keeps 1% of the motion set by the superclass and adds the requested velocity to it.
        this.motionX = this.motionX * 0.009999999776482582 + n4;
        this.motionY = this.motionY * 0.009999999776482582 + n5;
        this.motionZ = this.motionZ * 0.009999999776482582 + n6;
        // Each difference of two nextFloat values lies in (-1, 1), so every axis shifts by less
        // than 0.05.
        this.posX += (double)((this.random.nextFloat() - this.random.nextFloat()) * 0.05f);
        this.posY += (double)((this.random.nextFloat() - this.random.nextFloat()) * 0.05f);
        this.posZ += (double)((this.random.nextFloat() - this.random.nextFloat()) * 0.05f);
        this.baseAlpha = this.scale;
        this.red = 1.0f;
        this.green = 1.0f;
        this.blue = 1.0f;
        // The divisor lies in [0.2, 1.0), so the first term ranges from 8 to 40; a random value of
        // 0.5 gives 8 / 0.6, truncated to 13, before the fixed offset is added.
        this.particleMaxAge = (int)(8.0 / (Math.random() * 0.8 + 0.2)) + (int)(1438868910L ^ 1438868906L);
        this.noClip = ((int)(1011830169L ^ 1011830168L) != 0);
        this.setParticleTextureIndex((int)(2069953818L ^ 2069953834L));
    }
    
    private static final strictfp FlowException unwrap(final FlowException ex) {
        return ex;
    }
}
