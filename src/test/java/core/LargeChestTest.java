package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import client.LockableInventory;
import game.Container;
import game.Item;
import game.ItemStack;
import game.LockCode;
import game.Player;
import game.PlayerInventory;

/** Two chests side by side open as one large chest (core/ConcatSequence). */
public class LargeChestTest {

    /** One chest: a slot store that is never locked. */
    private static final class Chest extends SlotArray implements LockableInventory {
        Chest(String name, boolean customName) {
            super(name, customName, 27);
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public void setLock(LockCode lock) {
        }

        @Override
        public LockCode getLock() {
            return LockCode.EMPTY;
        }

        @Override
        public String getGuiId() {
            return "chest";
        }

        @Override
        public Container createContainer(PlayerInventory inventory, Player player) {
            return null;
        }
    }

    @Test
    public void slotsPastTheFirstChestContinueInTheSecond() {
        Chest left = new Chest("left", false);
        Chest right = new Chest("right", false);
        ConcatSequence chest = new ConcatSequence("large", left, right);
        Item stone = new Item();
        assertEquals(54, chest.getSizeInventory());
        ItemStack a = new ItemStack(stone, 5);
        ItemStack b = new ItemStack(stone, 7);
        chest.setInventorySlotContents(26, a);
        chest.setInventorySlotContents(27, b);
        assertSame(a, left.getStackInSlot(26));
        assertSame(b, right.getStackInSlot(0));
        assertSame(b, chest.getStackInSlot(27));
        assertEquals(2, chest.decrStackSize(27, 2).getCount());
        assertEquals(5, right.getStackInSlot(0).getCount());
        assertSame(a, chest.removeStackFromSlot(26));
        assertNull(left.getStackInSlot(26));
        chest.setInventorySlotContents(53, a);
        assertSame(a, right.getStackInSlot(26));
    }

    @Test
    public void theFirstChestsCustomNameWinsThenTheSecondsThenTheChestsOwn() {
        assertEquals("large", new ConcatSequence("large", new Chest("a", false), new Chest("b", false)).getName());
        assertEquals("b", new ConcatSequence("large", new Chest("a", false), new Chest("b", true)).getName());
        assertEquals("a", new ConcatSequence("large", new Chest("a", true), new Chest("b", true)).getName());
    }
}
