// Stand-in for the host's container listener: something told when a menu's slots or int fields
// change (a player's connection, a screen). Plain: each hook does nothing by default.
package game;

import java.util.List;

public interface ContainerListener {
    default void sendContainerContents(Container container, List stacks) {
    }

    default void sendSlotContents(Container container, int slot, ItemStack stack) {
    }

    default void sendProgressBarUpdate(Container container, int id, int value) {
    }

    default void sendField(Container container, int id, int value) {
        sendProgressBarUpdate(container, id, value);
    }

    default void sendAllWindowProperties(Container container, Inventory inventory) {
    }

    default void sendAllFields(Container container, Inventory inventory) {
        sendAllWindowProperties(container, inventory);
    }
}
