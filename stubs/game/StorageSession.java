// Stand-in for the container menu a player opens on a mod/StorageBlockEntity (its nine slots). Plain: it holds
// the player's inventory and the storage; the slot layout of the host's menu is not rebuilt.
package game;

public class StorageSession extends Container {
    private final PlayerInventory playerInventory;
    private final Inventory storage;

    public StorageSession(PlayerInventory playerInventory, Inventory storage) {
        this.playerInventory = playerInventory;
        this.storage = storage;
    }
}
