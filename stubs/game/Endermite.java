// Stand-in for the host's endermite (drawn by __/EncryptedKey); a key of __/EntityRenderDispatcher's registrations.
// Plain: it adds nothing to its base.
package game;

public class Endermite extends HostileMob {
    public Endermite(World world) {
        super(world);
    }
}
