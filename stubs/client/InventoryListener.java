// Stand-in for the host's creative inventory listener: put on the player's inventory menu while the
// creative inventory (client/ItemTabScreen) is open, it hands each changed slot's stack to the player
// controller as a creative slot. Other names pointed here: InventoryListener (client/ItemTabScreen).
package client;

import game.Container;
import game.ContainerListener;
import game.ItemStack;

public class InventoryListener implements ContainerListener {
    private final GameClient client;

    public InventoryListener(GameClient client) {
        this.client = client;
    }

    @Override
    public void sendSlotContents(Container container, int slot, ItemStack stack) {
        client.controller.setCreativeSlot(stack, slot);
    }
}
