package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import client.ChunkStorage;

/** Shift-clicking in the furnace's window moves a stack that can be smelted into the furnace's input slot. */
public class FurnaceShiftClickTest {

    @Test
    public void rawBeefFromTheBackpackGoesIntoTheInputSlotAndLeavesItsSlotEmpty() {
        PlayerInventory backpack = new PlayerInventory(null);
        ChunkStorage furnace = new ChunkStorage(new Container() {
        }, 3, 1);
        Section window = new Section(backpack, furnace);
        backpack.setInventorySlotContents(9, new ItemStack(Items.BEEF, 5, 0));

        ItemStack moved = window.moveStackFromSlot(null, 3);
        assertSame(Items.BEEF, moved.getItem());
        assertEquals(5, moved.count);
        assertEquals(5, furnace.getStack(0).count);
        assertNull(backpack.getStackInSlot(9));
    }
}
