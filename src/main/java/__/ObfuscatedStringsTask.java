/*
 * Picks the block state a BlockSelector uses at a position. A seed is derived when the class
 * loads, and each selectBlocks call sets the inherited blockstate field to cobblestone or mossy
 * cobblestone, based on FlowState.current() and one random draw.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import game.BlockSelector;
import game.Blocks;

public final class ObfuscatedStringsTask extends BlockSelector {
    // When set, the guarded paths throw a NullPointerException.
    public static transient boolean trapped;
    private static transient long seed;

    static {
        // The class object from lookupClass is one input to the seed derivation.
        seed = Bootstrap2.combine(0x900a96de8950d906L ^ 0x92ce802245279043L, 0xfe06c3f23c61362cL ^ 0x3b912f5aa5d06cf3L, MethodHandles.lookup().lookupClass()).update(0x8785634bd78d6792L ^ 0x87854647f594d939L);
    }

    @Override
    public strictfp void selectBlocks(final Random random, final int x, final int y, final int z, final boolean flag) {
        final long key = ObfuscatedStringsTask.seed ^ (0x7309bf3682336c53L ^ 0x7309cfffe16b4606L);
        // The names are only tested for null; their contents do not affect the choice.
        final String[] names = FlowState.current();
        try {
            // Without configured names, the alternate variant is picked 40% of the time.
            if (names == null && random.nextFloat() < 0.4f) {
                if (ObfuscatedStringsTask.trapped) {
                    throw null;
                }
                // The early return leaves this state in place, so the mossy assignment below does
                // not run.
                blockstate = Blocks.COBBLESTONE.getDefaultState();
                if (ObfuscatedStringsTask.trapped) {
                    throw null;
                }
                return;
            }
            // Reached when names are present or the random draw is 0.4 or more.
            blockstate = Blocks.mossyCobblestone.getDefaultState();
        }
        catch (FlowException cause) {
            // FlowException is rethrown through wrap, which returns the same instance.
            throw wrap(cause);
        }
        if (ObfuscatedStringsTask.trapped) {
            throw null;
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static final strictfp FlowException wrap(final FlowException cause) {
        return cause;
    }
}
