package net.minecraft.client.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

import __.SpawnRule;
import game.Block;
import game.Blocks;
import game.Items;

/** The start's block registration makes the ores the tree's ore block, registered by name; each drops what its kind gives. */
public class NaturalBlocksJoinTest {

    @Test
    public void afterRegistrationTheOresAreTheTreesOreAndDropTheirItems() {
        try {
            Block.registerBlocks();
        } catch (LinkageError expected) {
            // the first block whose strings are hidden stops the list; the blocks made before it are kept
        }
        assertTrue(Blocks.COAL_ORE instanceof SpawnRule);
        assertTrue(Blocks.LAPIS_ORE instanceof SpawnRule);
        assertSame(Blocks.COAL_ORE, Block.getBlockFromName("coal_ore"));
        Random random = new Random(1);
        assertSame(Items.COAL, Blocks.COAL_ORE.getItemDropped(Blocks.COAL_ORE.getDefaultState(), random, 0));
        assertEquals(1, Blocks.COAL_ORE.quantityDropped(random));
        assertSame(Items.DYE, Blocks.LAPIS_ORE.getItemDropped(Blocks.LAPIS_ORE.getDefaultState(), random, 0));
        int least = 8;
        int most = 4;
        for (int i = 0; i < 20; i++) {
            int count = Blocks.LAPIS_ORE.quantityDropped(random);
            assertTrue(count >= 4 && count <= 8);
            least = Math.min(least, count);
            most = Math.max(most, count);
        }
        assertEquals(4, least);
        assertEquals(8, most);
    }
}
