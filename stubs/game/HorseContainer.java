// Stand-in for the host's horse inventory container menu: the player's inventory, the horse's
// inventory and the horse, for one player. Plain: it holds them; it lays out and moves no slots.
// Other names pointed here: PanelState (worldgen/DecodedPanel).
package game;

public class HorseContainer extends Container {
    private final Inventory playerInventory;
    private final Inventory horseInventory;
    private final HorseEntity horse;
    private final Player player;

    public HorseContainer(Inventory playerInventory, Inventory horseInventory, HorseEntity horse, Player player) {
        this.playerInventory = playerInventory;
        this.horseInventory = horseInventory;
        this.horse = horse;
        this.player = player;
    }
}
