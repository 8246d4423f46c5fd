/*
 * World generator that makes 20 attempts around the given position. Each attempt picks a spot up
 * to 3 blocks away on x and z, at the same height. A spot is used only if it is air and at least
 * one of the four horizontal neighbours of the block above it has EMPTY material. A column of 2 to
 * 4 TILE blocks then goes upward from the spot, and each placement depends on TILE.canPlace at the
 * spot itself.
 */
package core;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import game.Blocks;
import game.World;
import game.WorldGenerator;
import game.Material;
import world.BlockPos;

public final class SplitRule extends WorldGenerator {
    @Override
    public strictfp boolean generate(final World lattice, final Random random, final BlockPos coord) {

        // Runs 20 times, and each pass draws a fresh offset, so the same spot can be tried more
        // than once.
        for (int i = (0xFAD10368 ^ 0xFAD10368); i < (0x7B081CD7 ^ 0x7B081CC3); ++i) {
            // Each horizontal offset is the difference of two draws from 0 to 3, giving -3 to 3
            // with 0 the most likely (3 - 0 = 3, 1 - 1 = 0). The y offset is 0.
            final BlockPos at = coord.add(random.nextInt((0x6C013D61 ^ 0x6C013D65)) - random.nextInt((0x1E892E16 ^ 0x1E892E12)), (0xAF98CCF2 ^ 0xAF98CCF2), random.nextInt((0x179FB6BB ^ 0x179FB6BF)) - random.nextInt((0x9145CB37 ^ 0x9145CB33)));
            if (lattice.isAirBlock(at)) {
                final BlockPos up = at.up();
                if (lattice.cellAt(up.west()).block().material() == Material.EMPTY || lattice.cellAt(up.south()).block().material() == Material.EMPTY || lattice.cellAt(up.east()).block().material() == Material.EMPTY || lattice.cellAt(up.north()).block().material() == Material.EMPTY) {
                    // The inner draw gives 0 to 2, and adding 1 makes a bound of 1 to 3. The outer
                    // draw then gives 0 up to one less than that bound, plus 2, so n runs from 2
                    // to 4. An inner 0 forces n = 2, while n = 4 needs both draws to give 2.
                    final int n = random.nextInt(random.nextInt((0x9A25829 ^ 0x9A2582A)) + (0x2A000820 ^ 0x2A000821)) + (0x6675CFCF ^ 0x6675CFCD);
                    // j starts at 0, so the first block goes at the spot itself and the column
                    // covers at through at.up(n - 1).
                    for (int j = (0xC28CE807 ^ 0xC28CE807); j < n; ++j) {
                        final boolean placeable = Blocks.TILE.canPlace(lattice, at);
                        if (SplitRule.disabledFlag) {
                            throw null;
                        }
                        if (placeable) {
                            // Only at itself is checked, while placement goes to at.up(j), with 2
                            // as the third argument.
                            lattice.setBlockState(at.up(j), Blocks.TILE.getDefaultState(), (0x2752FF8 ^ 0x2752FFA));
                            if (SplitRule.disabledFlag) {
                                throw null;
                            }
                        }
                    }
                }
            }
        }
        // Always returns true, whether or not any block was placed.
        return (0x1AF5019 ^ 0x7C3EE4F5) != 0x0;
    }

    private static transient long cipherKey;
    public static transient boolean disabledFlag = false;

    static {
        SplitRule.cipherKey = (Bootstrap2.combine(0xADB624B68B1EDF5FL ^ 0x90E78F4D0A2F5CC1L, 0x4B8E795DE656575BL ^ 0x45D757BF79CF25A7L, MethodHandles.lookup().lookupClass()).update(0xC422730AA13F49A8L ^ 0xC422651FDFA15182L));
    }
}
