// Stand-in for the host's thrown ender pearl; a key of __/EntityRenderDispatcher's registrations.
// Plain: it adds nothing to its base.
package game;

public class EnderPearlEntity extends __.Entity {
    public EnderPearlEntity(World world) {
        super(world);
    }
}
