// Stand-in for the host's hopper menu: the container a player opens on a hopper (the hopper's slots and
// the player's inventory). Plain: it holds the two inventories and the player.
package game;

public class HopperMenu extends Container {
    protected final Inventory playerInventory;
    protected final Inventory hopperInventory;
    protected final Player player;

    public HopperMenu(PlayerInventory playerInventory, Inventory hopperInventory, Player player) {
        this.playerInventory = playerInventory;
        this.hopperInventory = hopperInventory;
        this.player = player;
    }

    /** The menu over the player's inventory as an inventory (game/CollectorEntity, the hopper cart). */
    public HopperMenu(Inventory playerInventory, Inventory hopperInventory, Player player) {
        this.playerInventory = playerInventory;
        this.hopperInventory = hopperInventory;
        this.player = player;
    }
}
