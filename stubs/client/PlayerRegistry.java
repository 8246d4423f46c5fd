// Stand-in for the graphics add-on's registry of client-side players, which client/AbstractPlayer
// registers each new player with (for the add-on's per-player extras). The add-on's extras are not
// fetched here, so the registry keeps nothing.
package client;

public final class PlayerRegistry {
    private PlayerRegistry() {
    }

    public static void register(AbstractPlayer player) {
    }
}
