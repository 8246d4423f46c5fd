package net.minecraft.client.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import client.ShovelItem;
import game.Blocks;
import game.Item;
import game.Items;

/** The start's item registration makes the shovels the tree's shovel item, registered by name; it harvests snow and no other block. */
public class ItemsJoinTest {

    @Test
    public void afterRegistrationTheStoneShovelIsTheTreesShovelAndHarvestsSnowOnly() {
        try {
            Item.registerItems();
        } catch (LinkageError expected) {
            // the first item whose strings are hidden stops the list; the items made before it are kept
        }
        assertTrue(Items.stoneShovel instanceof ShovelItem);
        assertSame(Items.stoneShovel, Item.byName("stone_shovel"));
        assertTrue(Items.stoneShovel.canHarvestBlock(Blocks.SNOW_LAYER));
        assertTrue(Items.stoneShovel.canHarvestBlock(Blocks.SNOW));
        assertFalse(Items.stoneShovel.canHarvestBlock(Blocks.STONE));
    }
}
