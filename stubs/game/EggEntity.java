// Stand-in for the host's thrown egg; a key of __/EntityRenderDispatcher's registrations.
// Plain: it adds nothing to its base.
package game;

public class EggEntity extends __.Entity {
    public EggEntity(World world) {
        super(world);
    }

    /** The entity that threw the egg (null when made without one). */
    public LivingEntity thrower;

    /** An egg thrown by the entity (client/SoundTrigger, the egg item). */
    public EggEntity(World world, LivingEntity thrower) {
        this(world);
        this.thrower = thrower;
    }
}
