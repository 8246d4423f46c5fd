/*
 * An invisible particle that stays attached to a source entity and sprays particles of one type
 * around it for a fixed number of ticks. The constructor places it halfway up the source's
 * bounding box and runs onUpdate once, so the first burst appears at creation. Each onUpdate
 * spawns a batch at random points within the source's bounds, counts one tick, and marks the
 * emitter dead once ticks reaches duration. renderParticle draws nothing, so all visible output
 * comes from the particles added to the world.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import game.World;
import client.BaseParticle;
import render.BufferBuilder;
import game.ParticleType;

public final class EntityEmitter extends BaseParticle
{
    /**
     * Computed once when the class loads from Bootstrap2.combine and this class's lookup class;
     * onUpdate XORs it with its own constant to get a local key.
     */
    private static transient long cipherKey = Bootstrap2.combine( ( 0xe25305d2cff98125L ^ 0xd9f28ab6c0475429L ),
                                                                  ( 0xe0220dafeb1f8d9fL ^ 0x95f9cb26e445e236L ),
                                                                  MethodHandles.lookup().lookupClass() ).update( ( 0x744b7fa89ab8b10cL ^ 0x744b46f569d70ef0L ) );
    /**
     * Particle type passed to world.addParticle for every particle spawned.
     */
    private transient ParticleType texture;
    public static transient boolean            skipFlag;
    /**
     * Number of updates the emitter lives, fixed in the constructor.
     */
    private transient int              duration;
    /**
     * Updates counted so far, compared against duration to decide when the emitter dies.
     */
    private transient int              ticks;
    /**
     * Source position and size are read again on every update, so spawned particles follow the
     * entity as it moves.
     */
    private transient Entity           source;

    @Override
    public strictfp int getFXLayer() {
        return ( int ) ( ( long ) -1417830269 ^ -1417830272 );
    }

    public EntityEmitter( final World world, final Entity source, final ParticleType texture ) {
        // Starts at the source's x and z, halfway up its bounding box, and inherits its motion.
        super( world, source.posX, source.getBoundingBox().minY + source.height / 2.0f, source.posZ, source.motionX, source.motionY, source.motionZ );
        this.source = source;
        this.duration = ( ( int ) ( ( long ) 1442176060 ^ 1442176063 ) );
        this.texture = texture;
        // The first batch spawns during construction, and that update already counts as one tick.
        this.onUpdate();
    }

    /**
     * Draws nothing, so the emitter itself never appears on screen.
     */
    @Override
    public strictfp void renderParticle( final BufferBuilder particleRenderer, final Entity entity, final float partialTicks, final float rotationX, final float rotationZ, final float rotationYZ, final float rotationXY, final float rotationXZ ) {
    }

    private static final strictfp LoadException rethrow( final LoadException loadException )
    {
        return loadException;
    }

    @Override
    public strictfp void onUpdate() {
        final long key = EntityEmitter.cipherKey ^ ( ( 0xdfee289d2213572L ^ 0xdfeda0c753e1400L ) );
        final String[] strings = FlowState.current();
        // count numbers the spawn attempts in this update; checkCount switches between the count
        // test and one spawn attempt.
        int count = ( int ) ( ( long ) -1413033260 ^ -1413033260 );
        final String[] guard = strings;
        int checkCount;
        try {
            if ( guard == null ) {
                checkCount = 1;
            }
            else {
                checkCount = 0;
            }
        }
        catch ( LoadException ex ) {
            throw rethrow( ex );
        }
        while ( true ) {
            EntityEmitter entityEmitter;
            if ( checkCount != 0 ) {
                // Once count reaches the bound, the batch is finished and the tick bookkeeping
                // below runs.
                if ( count < ( int ) ( ( long ) -1681822909 ^ -1681822893 ) ) {
                    checkCount = 0;
                    continue;
                }
                // Each update adds one tick. If duration were 3, the update in the constructor
                // would make ticks 1, and two later updates would bring it to 3 and set the
                // emitter dead.
                this.ticks += ( int ) ( ( long ) 1314895849 ^ 1314895848 );
                entityEmitter = this;
                if ( guard == null ) {
                    expire: {
                        try {
                            if ( guard != null ) {
                                break expire;
                            }
                            if ( entityEmitter.ticks < this.duration ) {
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
                            if ( EntityEmitter.skipFlag ) {
                                throw null;
                            }
                        }
                        catch ( LoadException ex ) {
                            throw rethrow( ex );
                        }
                        entityEmitter = this;
                        if ( EntityEmitter.skipFlag ) {
                            throw null;
                        }
                    }
                    entityEmitter.setDead();
                    return;
                }
            }
            else {
                entityEmitter = this;
                if ( EntityEmitter.skipFlag ) {
                    throw null;
                }
            }
            // Each offset is uniform in [-1, 1), giving a random point in the cube around the
            // origin.
            final double offsetX = entityEmitter.random.nextFloat() * 2.0f - 1.0f;
            final double offsetY = this.random.nextFloat() * 2.0f - 1.0f;
            final double offsetZ = this.random.nextFloat() * 2.0f - 1.0f;
            // holds the squared length first, then the source x position once inside the unit sphere
            double base = offsetX * offsetX + offsetY * offsetY + offsetZ * offsetZ;
            double spread = 1.0;
            spawn: {
                if ( guard == null ) {
                    try {
                        // On this path, points with squared length above 1 fall outside the unit
                        // sphere and are skipped without spawning, so a batch can produce fewer
                        // particles than attempts.
                        if ( !( base <= spread ) ) {
                            break spawn;
                        }
                        // Inside the sphere, base becomes the source x and spread becomes the x
                        // offset scaled to a quarter of the source width.
                        base = this.source.posX;
                        spread = offsetX * this.source.width / 4.0;
                    }
                    catch ( LoadException ex ) {
                        throw rethrow( ex );
                    }
                    if ( EntityEmitter.skipFlag ) {
                        throw null;
                    }
                }
                final double x = base + spread;
                // Offsets are scaled by a quarter of the height or width, so particles stay within
                // half the entity's size of its centre; offsetY 0.5 on an entity 2 high adds 0.25
                // above the middle.
                final double y = this.source.getBoundingBox().minY + this.source.height / 2.0f + offsetY * this.source.height / 4.0;
                final double z = this.source.posZ + offsetZ * this.source.width / 4.0;
                // The same offsets also serve as the new particle's velocity, with 0.2 added
                // upward.
                this.world.addParticle( this.texture, ( int ) ( ( long ) -1560867201 ^ -1560867201 ) != 0, x, y, z, offsetX, offsetY + 0.2, offsetZ, new int[ ( int ) ( ( long ) 987458881 ^ 987458881 ) ] );
            }
            // count goes up whether or not the point was accepted.
            ++count;
            checkCount = 1;
        }
    }
}
