// Stand-in for the host's fishing hook entity; a key of __/EntityRenderDispatcher's registrations.
// Plain: it holds the player who cast it (who holds it back as Player.fishHook); it flies, bobs and
// catches nothing. __/SoundEvent (the fishing rod) casts and reels it in.
package game;

public class FishingHook extends __.Entity {
    /** The player who cast the hook (null when made by the world); `target` is the same player under
     *  __/ModelRenderer's name (set together here). */
    public Player angler;
    public Player target;

    public FishingHook(World world) {
        super(world);
    }

    /** Cast by the player: the player holds the hook. */
    public FishingHook(World world, Player angler) {
        super(world);
        this.angler = angler;
        this.target = angler;
        angler.fishHook = this;
    }

    /** Reels the hook in: it is gone and its player holds none; returns the damage the rod takes
     *  (none: the stand-in hooks nothing). */
    public int handleHookRetraction() {
        setDead();
        if (angler != null && angler.fishHook == this) {
            angler.fishHook = null;
        }
        return 0;
    }
}
