// Stand-in for the host's interface of a thing that opens a menu (a block entity, a crafting table, a
// local menu inventory): its menu id, its name, and the container menu it makes for a player.
// Other names pointed here: MenuProvider (client/LockableInventory).
package game;

public interface InteractionObject {
    String getGuiId();

    Container createContainer(PlayerInventory inventory, Player player);

    String getName();

    boolean hasCustomName();

    TextComponent getDisplayName();
}
