package net.minecraft.client.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import __.Counter;
import game.Block;
import game.BlockAccess;
import game.Blocks;
import game.Direction;

/** The start's block registration makes the redstone block the tree's power block, registered by name; it gives power 15 on every side. */
public class RedstoneBlocksJoinTest {

    @Test
    public void afterRegistrationTheRedstoneBlockIsTheTreesPowerBlockAndGivesFullPower() {
        try {
            Block.registerBlocks();
        } catch (LinkageError expected) {
            // the first block whose strings are hidden stops the list; the blocks made before it are kept
        }
        assertTrue(Blocks.REDSTONE_BLOCK instanceof Counter);
        assertSame(Blocks.REDSTONE_BLOCK, Block.getBlockFromName("redstone_block"));
        assertTrue(Blocks.REDSTONE_BLOCK.canProvidePower());
        for (Direction side : Direction.values()) {
            assertEquals(15, Blocks.REDSTONE_BLOCK.getWeakPower((BlockAccess) null, null, Blocks.REDSTONE_BLOCK.getDefaultState(), side));
        }
    }
}
