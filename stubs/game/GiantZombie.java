// Stand-in for the host's giant zombie (drawn six times the size by client.BipedRenderer); a key of __/EntityRenderDispatcher's registrations.
// Plain: it adds nothing to its base.
package game;

public class GiantZombie extends Zombie {
    public GiantZombie(World world) {
        super(world);
    }
}
