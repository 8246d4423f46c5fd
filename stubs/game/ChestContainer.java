// Stand-in for the host's chest container menu: the player's inventory (upper) and the chest's
// inventory (lower), for one player. Plain: it holds them; it lays out and moves no slots.
package game;

public class ChestContainer extends Container {
    private final Inventory upperInventory;
    private final Inventory lowerInventory;
    private final Player player;

    public ChestContainer(Inventory upperInventory, Inventory lowerInventory, Player player) {
        this.upperInventory = upperInventory;
        this.lowerInventory = lowerInventory;
        this.player = player;
    }
}
