package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;

import game.Inventory;
import game.Item;
import game.ItemStack;

/** A structure's loot chest gets its rolls from the weighted loot list. */
public class ChestLootTest {

    /** A chest that records what is put in it. */
    private static final class Chest implements Inventory {
        final List<ItemStack> placed = new ArrayList<>();

        @Override
        public int getSlotCount() {
            return 27;
        }

        @Override
        public void setSlot(int index, ItemStack stack) {
            assertTrue(index >= 0 && index < 27);
            placed.add(stack);
        }

        @Override
        public ItemStack getSlot(int index) {
            return null;
        }
    }

    @Test
    public void aCountAboveTheStackLimitIsPlacedOneByOneAndOthersAsOneStackInRange() {
        Item saddle = new Item().setMaxStackSize(1);
        Chest chest = new Chest();
        WeightedChestContent.fillInventory(new Random(5L),
                Arrays.asList(new WeightedChestContent(saddle, 0, 3, 3, 10)), chest, 4);
        assertEquals(12, chest.placed.size());
        for (ItemStack stack : chest.placed) {
            assertEquals(1, stack.stackSize);
            assertTrue(stack.getItem() == saddle);
        }

        Item bread = new Item();
        Chest other = new Chest();
        WeightedChestContent.fillInventory(new Random(5L),
                Arrays.asList(new WeightedChestContent(bread, 0, 2, 5, 10)), other, 20);
        assertEquals(20, other.placed.size());
        int least = 64;
        int most = 0;
        for (ItemStack stack : other.placed) {
            least = Math.min(least, stack.stackSize);
            most = Math.max(most, stack.stackSize);
        }
        assertEquals(2, least);
        assertEquals(5, most);
    }

    @Test
    public void entriesAreDrawnInProportionToTheirWeight() {
        Item rare = new Item();
        Item common = new Item();
        Chest chest = new Chest();
        WeightedChestContent.fillInventory(new Random(11L), Arrays.asList(new WeightedChestContent(rare, 0, 1, 1, 1),
                new WeightedChestContent(common, 0, 1, 1, 3), new WeightedChestContent(new Item(), 0, 1, 1, 0)), chest, 4000);
        int rares = 0;
        int commons = 0;
        for (ItemStack stack : chest.placed) {
            rares += stack.getItem() == rare ? 1 : 0;
            commons += stack.getItem() == common ? 1 : 0;
        }
        assertEquals(4000, rares + commons);
        assertEquals(1000, rares, 100);
    }
}
