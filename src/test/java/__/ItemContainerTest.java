package __;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import client.ChunkStorage;
import game.Container;
import game.Player;
import game.PlayerInventory;

/** The dispenser's window (__/ItemContainer): only a player its inventory lets in may use it. */
public class ItemContainerTest {

    @Test
    public void aPlayerTheInventoryAcceptsMayInteractAndOneItRefusesMayNot() {
        PlayerInventory backpack = new PlayerInventory(null);
        ItemContainer open = new ItemContainer(backpack, new ChunkStorage(new Container() {
        }, 3, 3));
        assertTrue(open.canInteractWith(null));

        ItemContainer shut = new ItemContainer(backpack, new PlayerInventory(null) {
            @Override
            public boolean isUsableByPlayer(Player player) {
                return false;
            }
        });
        assertFalse(shut.canInteractWith(null));
    }
}
