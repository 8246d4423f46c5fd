/*
 * Short-lived particle that moves with drag, grows and cycles its texture as it ages, then
 * disappears. The constructor sets a white colour, a tiny size, zero gravity and a random
 * lifetime, then adopts the caller's motion. onUpdate works out size and texture from how far
 * particleMaxAge has counted down and lowers that counter until the particle is set dead.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

import client.BaseParticle;
import game.World;

public final class WaterWakeParticle extends BaseParticle
{
    /**
     * Computed once when the class loads from Bootstrap2.combine and this class's lookup class;
     * onUpdate XORs it with its own constant.
     */
    private static transient long stringKey = Bootstrap2.combine( ( 0x5556cce6b698bcc9L ^ 0x5b6e387ccdb962adL ),
                                                                  ( 0x137fec3b3d1bda30L ^ 0x209114f06f8eb304L ),
                                                                  MethodHandles.lookup().lookupClass() ).update( ( 0x2fe035e053973875L ^ 0x2fe063fe15dcfd90L ) );
    public static transient boolean             skipFlag;

    private static final strictfp LoadException rethrow( final LoadException loadException )
    {
        return loadException;
    }

    @Override
    public strictfp void onUpdate()
    {
        final long key = WaterWakeParticle.stringKey ^ ( ( 0x3a231d8a84834e0cL ^ 0x3a236222df0fe1d9L ) );
        final String[] strings = FlowState.current();
        this.prevPosX = this.posX;
        this.prevPosY = this.posY;
        final String[] guard = strings;
        this.prevPosZ = this.posZ;
        // With the gravity of zero set in the constructor, this does not reduce motionY.
        this.motionY -= this.gravity;
        // The particle moves first and is then damped, keeping 98% of its speed on each axis per
        // tick; after 10 ticks about 0.98^10 ≈ 0.82 of the speed remains.
        this.moveEntity( this.motionX, this.motionY, this.motionZ );
        this.motionX *= 0.9800000190734863;
        this.motionY *= 0.9800000190734863;
        this.motionZ *= 0.9800000190734863;
        // particleMaxAge counts down, so the particle grows as it gets older
        final int elapsed = ( int ) ( ( long ) 1764183686 ^ 1764183738 ) - this.particleMaxAge;
        // Size grows by 0.001 per step of elapsed; for example, elapsed 20 gives 0.02.
        final float size = elapsed * 0.001f;
        WaterWakeParticle smokeParticle;
        expire:
        {
            try {
                this.setSize( size, size );
                // The texture index is a base plus elapsed modulo a small constant, so frames
                // repeat as the particle ages.
                this.setTextureIndex( ( int ) ( ( long ) 412418790 ^ 412418805 ) + elapsed % ( int ) ( ( long ) 1926178973 ^ 1926178969 ) );
                smokeParticle = this;
                if ( guard != null ) {
                    break expire;
                }
                // particleMaxAge is lowered but the value from before the decrement is tested, so
                // the particle is set dead on the update that finds it already at zero or below.
                final int particleMaxAge = smokeParticle.particleMaxAge;
                smokeParticle.particleMaxAge = particleMaxAge - ( int ) ( ( long ) -1545533383 ^ -1545533384 );
                if ( particleMaxAge > 0 ) {
                    return;
                }
            }
            catch ( LoadException ex ) {
                try {
                    throw rethrow( ex );
                }
                catch ( LoadException rethrown ) {
                    throw rethrow( rethrown );
                }
            }
            try {
                if ( WaterWakeParticle.skipFlag ) {
                    throw null;
                }
            }
            catch ( LoadException ex ) {
                throw rethrow( ex );
            }
            smokeParticle = this;
            if ( WaterWakeParticle.skipFlag ) {
                throw null;
            }
        }
        smokeParticle.setDead();
    }

    protected WaterWakeParticle( final World world, final double posX, final double posY, final double posZ, final double motionX, final double motionY, final double motionZ )
    {
        super( world, posX, posY, posZ, 0.0, 0.0, 0.0 );
        this.motionX *= 0.30000001192092896;
        this.motionY = Math.random() * 0.20000000298023224 + 0.10000000149011612;
        this.motionZ *= 0.30000001192092896;
        this.red = 1.0f;
        this.green = 1.0f;
        this.blue = 1.0f;
        this.setTextureIndex( ( int ) ( ( long ) -294212898 ^ -294212915 ) );
        // Starts tiny; onUpdate recomputes the size from age on every tick.
        this.setSize( 0.01f, 0.01f );
        // The lifetime is 8 divided by a factor in [0.2, 1.0), so it runs from 8 to 40 after
        // truncation; a random value of 0.5 gives 8 / 0.6 = 13.
        this.particleMaxAge = ( int ) ( 8.0 / ( Math.random() * 0.8 + 0.2 ) );
        this.gravity = 0.0f;
        // The final motion is the caller's, replacing the values set earlier in this constructor.
        this.motionX = motionX;
        this.motionY = motionY;
        this.motionZ = motionZ;
    }
}
