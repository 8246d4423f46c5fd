// Stand-in for the host's fishing hook entity; a key of __/EntityRenderDispatcher's registrations.
// Plain: it adds nothing to its base.
package game;

public class FishingHook extends __.Entity {
    public FishingHook(World world) {
        super(world);
    }
}
