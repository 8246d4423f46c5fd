package net.minecraft.client.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

import __.DisabledFeature;
import game.Block;
import game.Blocks;
import game.Items;

/** The start's block registration makes the web the tree's web block, registered by name; it drops string. */
public class BuildingBlocksJoinTest {

    @Test
    public void afterRegistrationTheWebIsTheTreesWebAndDropsString() {
        try {
            Block.registerBlocks();
        } catch (LinkageError expected) {
            // the first block whose strings are hidden stops the list; the blocks made before it are kept
        }
        assertTrue(Blocks.WEB instanceof DisabledFeature);
        assertSame(Blocks.WEB, Block.getBlockFromName("web"));
        assertSame(Items.STRING, Blocks.WEB.getItemDropped(Blocks.WEB.getDefaultState(), new Random(1), 0));
        assertFalse(Blocks.WEB.isFullCube());
    }
}
