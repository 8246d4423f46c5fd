package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import game.Item;
import game.ItemStack;

/** A container's plain slot store (core/SlotArray: villager, anvil, creative and chest slots). */
public class SlotArrayTest {

    @Test
    public void takingSplitsAStackOrEmptiesTheSlotAndAStoredStackIsCutToSixtyFour() {
        SlotArray slots = new SlotArray("Items", false, 3);
        Item stone = new Item();
        ItemStack pile = new ItemStack(stone, 10);
        slots.setInventorySlotContents(0, pile);
        ItemStack taken = slots.decrStackSize(0, 4);
        assertEquals(4, taken.getCount());
        assertSame(pile, slots.getStackInSlot(0));
        assertEquals(6, pile.getCount());
        assertSame(pile, slots.decrStackSize(0, 6));
        assertNull(slots.getStackInSlot(0));
        assertNull(slots.decrStackSize(0, 1));

        ItemStack tooMany = new ItemStack(stone, 70);
        slots.setInventorySlotContents(2, tooMany);
        assertEquals(64, slots.getStackInSlot(2).getCount());
        assertNull(slots.getStackInSlot(3));
        assertNull(slots.getStackInSlot(-1));
    }
}
