package __;

import common.FlowState;

import java.util.Random;
import game.WorldGenerator;
import world.BlockPos;
import game.World;
import game.Blocks;

/*
 * Applies the shared rule at ten random offsets around a region.
 */
public final class Scatterer extends WorldGenerator {

    /**
     * When set, makes {@link #apply} throw a NullPointerException.
     */
    public static boolean haltFlag;

    /**
     * @param context checked and updated at each offset
     * @param random source of the offsets and counts
     * @param region to scatter around
     * @return always true
     */
    @Override
    public strictfp boolean generate(final World context, final Random random, final BlockPos region) {
        final String[] names = FlowState.current();
        for (int time = 0; time < 10; ++time) {
            // Each offset is the difference of two draws, so x and z fall in -7..7 and y in -3..3,
            // with zero the most likely.
            final BlockPos target = region.offset(
                    random.nextInt(8) - random.nextInt(8),
                    random.nextInt(4) - random.nextInt(4),
                    random.nextInt(8) - random.nextInt(8));
            final boolean inside = context.isAirBlock(target);
            // Skipping here also skips the count draws, so the random sequence differs from the
            // path without names.
            if (names != null) {
                // With names present the rule is only tested once and nothing is set.
                Blocks.rule.test(context, target);
                continue;
            }
            int limit = 0;
            if (inside) {
                // Inner draw gives 1..3, so limit is 1..3; e.g. inner 2 gives limit 1 or 2.
                // Targets outside keep limit 0.
                limit = 1 + random.nextInt(random.nextInt(3) + 1);
                if (haltFlag) {
                    throw null;
                }
            }
            for (int index = 0; index < limit; ++index) {
                final boolean matches = Blocks.rule.test(context, target);
                if (haltFlag) {
                    throw null;
                }
                if (matches) {
                    // index stays within 0..2 here.
                    context.set(target.up(index), Blocks.rule.getValue(), 2);
                    if (haltFlag) {
                        throw null;
                    }
                }
            }
        }
        return true;
    }
}
