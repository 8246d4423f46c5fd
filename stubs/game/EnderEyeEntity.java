// Stand-in for the host's thrown eye of ender; a key of __/EntityRenderDispatcher's registrations.
// Plain: it adds nothing to its base.
package game;

public class EnderEyeEntity extends __.Entity {
    public EnderEyeEntity(World world) {
        super(world);
    }
}
