// Stand-in for the graphics add-on's hook that client/AbstractPlayer tells of each new client-side
// player (the add-on loads its per-player extras there). Nothing is loaded here.
package client;

public final class PlayerEvents {
    private PlayerEvents() {
    }

    public static void onCreated(AbstractPlayer player) {
    }
}
