// Stand-in for the host's thrown egg; a key of __/EntityRenderDispatcher's registrations.
// Plain: it adds nothing to its base.
package game;

public class EggEntity extends __.Entity {
    public EggEntity(World world) {
        super(world);
    }
}
