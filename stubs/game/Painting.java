// Stand-in for the host's painting entity; a key of __/EntityRenderDispatcher's registrations.
// Plain: it adds nothing to its base.
package game;

public class Painting extends HangingEntity {
    public Painting(World world) {
        super(world);
    }
}
