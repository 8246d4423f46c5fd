/*
 * Grows a cluster of glowstone hanging under netherrack. It returns false and places nothing
 * unless cursor is clear and the block above it is netherrack; otherwise it places glowstone there
 * and makes 1500 random tries around and below it. Each try adds glowstone to an air spot that
 * touches exactly one glowstone block, so the cluster spreads only from blocks already placed.
 */
package __;

import common.FlowException;

import java.util.Random;
import game.World;
import game.Direction;
import world.BlockPos;
import game.Blocks;
import game.Material;
import game.WorldGenerator;

public final class TriggerFinder
extends WorldGenerator {
    @Override
    public strictfp boolean generate(World chunk, Random random, BlockPos cursor) {
        supported: {
            clear: {
                try {
                    // A clear cursor goes on to the netherrack check; any other state makes
                    // generate return false.
                    if (chunk.isClear(cursor)) break clear;
                }
                catch (FlowException exception) {{
                    throw rethrow(exception);
                }
                }
                try {
                    return (int) ((long) 750052571 ^ 750052571) != 0;
                }
                catch (FlowException exception) {{
                    throw rethrow(exception);
                }
                }
            }
            try {
                // Only netherrack directly above lets the seed block be placed; anything else
                // returns false.
                if (chunk.stateAt(cursor.above()).getBlock() == Blocks.NETHERRACK) break supported;
            }
            catch (FlowException exception) {{
                throw rethrow(exception);
            }
            }
            try {
                return (int) ((long) 1927769568 ^ 1927769568) != 0;
            }
            catch (FlowException exception) {{
                throw rethrow(exception);
            }
            }
        }
        // The seed is placed with flag 2, as is every later block.
        chunk.place(cursor, Blocks.GLOWSTONE.getDefaultState(), (int) ((long) -235255964 ^ -235255962));
        int attempt = (int) ((long) -524814375 ^ -524814375);
        while (attempt < (int) ((long) -1194090268 ^ -1194089160)) {
            // x and z are each the difference of two nextInt(8) draws, giving -7 to 7 with values
            // near 0 most likely; y is minus nextInt(12), so tries land from the seed's level down
            // to 11 below it.
            BlockPos target = cursor.offset(random.nextInt((int) ((long) 878145347 ^ 878145355))
                    - random.nextInt((int) ((long) 1108885245 ^ 1108885237)),
                    -random.nextInt((int) ((long) 236296048 ^ 236296060)),
                    random.nextInt((int) ((long) 70507808 ^ 70507816)) - random.nextInt((int) ((long) 568583953 ^ 568583961)));
            if (chunk.stateAt(target).getMaterial() == Material.AIR) {
                // count solid neighbours, stopping once more than one is found
                int neighbours = (int) ((long) -812007060 ^ -812007060);
                Direction[] facings = Direction.values();
                int length = facings.length;
                int index = (int) ((long) 92818425 ^ 92818425);
                while (index < length) {
                    if (chunk.stateAt(target.offset(facings[index])).getBlock() == Blocks.GLOWSTONE) {
                        ++neighbours;
                    }
                    try {
                        // Only a count of exactly 1 matters, so counting stops once it passes 1.
                        if (neighbours > (int) ((long) 767651830 ^ 767651831)) break;
                    }
                    catch (FlowException exception) {{
                        throw rethrow(exception);
                    }
                    }
                    ++index;
                }
                try {
                    // Air spots with no glowstone neighbour, or with two or more, stay empty.
                    if (neighbours == (int) ((long) 994566808 ^ 994566809)) {
                        chunk.place(target, Blocks.GLOWSTONE.getDefaultState(), (int) ((long) 506129864 ^ 506129866));
                    }
                }
                catch (FlowException exception) {{
                    throw rethrow(exception);
                }
                }
            }
            ++attempt;
        }
        // True is returned even when no try added a block.
        return (int) ((long) 886552446 ^ 886552447) != 0;
    }

    private static final strictfp FlowException rethrow(FlowException exception) {
        return exception;
    }
}
