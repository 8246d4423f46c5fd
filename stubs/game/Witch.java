// Stand-in for the host's witch (drawn by __/DecryptedBlock); a key of __/EntityRenderDispatcher's registrations.
// Plain: it adds nothing to its base.
package game;

public class Witch extends HostileMob {
    public Witch(World world) {
        super(world);
    }
}
