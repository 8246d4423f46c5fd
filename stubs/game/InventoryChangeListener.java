// Stand-in for the host's listener of a basic inventory: told when the inventory's contents change.
// Other names pointed here: Listener (core/SlotArray; handle = onInventoryChanged).
package game;

public interface InventoryChangeListener {
    void onInventoryChanged(Inventory inventory);
}
