// Stand-in for the host's silverfish (drawn by client/DesStringDecoder); a key of __/EntityRenderDispatcher's registrations.
// Plain: it adds nothing to its base.
package game;

public class Silverfish extends HostileMob {
    public Silverfish(World world) {
        super(world);
    }
}
