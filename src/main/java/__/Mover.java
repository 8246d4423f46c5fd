/*
 * A world generator that climbs one block at a time from the given position up to height 128. On
 * air blocks it places a vine on the first horizontal side that can hold one. On other blocks it
 * shifts sideways at random. It always returns true.
 */
package __;

import java.util.Random;
import game.World;
import game.BlockState;
import game.Blocks;
import game.WorldGenerator;
import game.Direction;
import world.BlockPos;

public final class Mover extends WorldGenerator {

    @Override
    public strictfp boolean generate(World world, Random random, BlockPos pos) {
        // climbs up to height 128, hanging vines on air blocks and wandering sideways through solid ones
        for (; pos.getY() < 128; pos = pos.up()) {
            if (world.isAirBlock(pos)) {
                for (Direction facing : Direction.Plane.HORIZONTAL.facings()) {
                    // Stops at the first side, in HORIZONTAL order, where a vine can attach.
                    if (Blocks.VINE.canPlaceBlockOnSide(world, pos, facing)) {
                        // Each property is the opposite of facing: for example, facing SOUTH sets
                        // only NORTH to true.
                        BlockState state = Blocks.VINE.getDefaultState()
                                .withProperty(ConnectingBlock.NORTH, facing == Direction.SOUTH)
                                .withProperty(ConnectingBlock.EAST, facing == Direction.WEST)
                                .withProperty(ConnectingBlock.SOUTH, facing == Direction.NORTH)
                                .withProperty(ConnectingBlock.WEST, facing == Direction.EAST);
                        world.setBlockState(pos, state, 2);
                        break;
                    }
                }
            } else {
                // Each offset is the difference of two values in 0..3, so x and z each move by -3
                // to 3, with 0 the most likely; the loop's up() still raises y by one.
                pos = pos.add(random.nextInt(4) - random.nextInt(4), 0, random.nextInt(4) - random.nextInt(4));
            }
        }
        return true;
    }
}
