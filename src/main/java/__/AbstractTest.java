/*
 * Decides which blocks count as clear at a tree's border and places dirt through the inherited
 * setBlock. isBorderClear picks its test from FlowState.current(): air always passes, a non-null
 * names array narrows the match to grass alone, and otherwise leaves, ground, trunk and plant
 * blocks pass. algorithmSeed and the aborted flag are static, so every instance shares them.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import game.AbstractTreeGenerator;
import game.Block;
import game.Blocks;
import game.Material;
import game.World;
import world.BlockPos;

public abstract class AbstractTest extends AbstractTreeGenerator {

    /**
     * Computed once when the class initialises, from Bootstrap2 combined with this class.
     */
    private static transient long algorithmSeed = Bootstrap2.combine(0x6a0179c9238582c5L ^ 0x42f9e4f25cea6084L, 0x6f1a1a15ce7ef647L ^ 0xc944129d5eba10b3L, MethodHandles.lookup().lookupClass()).update(0xd4aa6f270de5b1b9L ^ 0xd4aa34b85caa6a98L);

    public AbstractTest(boolean enabled) {
        super(enabled);
    }

    @Override
    protected strictfp boolean isBorderClear(Block subject) {
        long key = algorithmSeed ^ (0x552d35cf1246a510L ^ 0x552d4cc420ec8563L);
        String[] names = FlowState.current();
        Material position = subject.getMaterial();
        // Air always matches, and this runs before the names check, so it wins even
        // when names exist.
        if (position == Material.AIR) {
            return ((int) ((long) -1613847040 ^ -1613847039)) != 0;
        }
        // With names present only grass matches, and the aborted flag is never read on this
        // path.
        if (names != null) {
            return subject == Blocks.GRASS;
        }
        // Read only when the material is not air and no names are present.
        if (aborted) {
            throw null;
        }
        // Leaves match by material, so any leaves block passes, while the other kinds must be
        // exactly these blocks.
        if (position == Material.LEAVES
                || subject == Blocks.GRASS
                || subject == Blocks.DIRT
                || subject == Blocks.LOG
                || subject == Blocks.LOG2
                || subject == Blocks.SAPLING
                || subject == Blocks.VINE) {
            return ((int) ((long) -1613847040 ^ -1613847039)) != 0;
        }
        // Any other block, such as stone, does not count as clear.
        return ((int) ((long) -278613135 ^ -278613135)) != 0;
    }

    /**
     * Empty body, so calling it leaves the world unchanged.
     */
    public strictfp void apply(World catalog, Random rng, BlockPos key) {}

    protected strictfp void setDirtAt(World catalog, BlockPos key) {
        long seed = algorithmSeed ^ (0xd26907d89ebb6a29L ^ 0xd2691efa1bb3891aL);
        // Skipping existing dirt avoids a redundant write.
        if (catalog.getBlockState(key).getBlock() == Blocks.DIRT) {
            return;
        }
        setBlock(catalog, key, Blocks.DIRT.getDefaultState());
        // Checked only after a write, so an early return never reaches it.
        if (aborted) {
            throw null;
        }
    }

    public static transient boolean aborted;
}
