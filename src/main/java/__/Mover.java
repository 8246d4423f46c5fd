package __;

import java.util.Random;

public final class Mover extends FeatureGenerator {

    @Override
    public strictfp boolean update(World world, Random random, BlockPos pos) {
        // climbs up to height 128, hanging vines on air blocks and wandering sideways through solid ones
        for (; pos.getY() < 128; pos = pos.up()) {
            if (world.isAirBlock(pos)) {
                for (Facing facing : Facing.Plane.HORIZONTAL.facings()) {
                    if (Blocks.VINE.canPlaceBlockOnSide(world, pos, facing)) {
                        BlockState state = Blocks.VINE.getDefaultState()
                                .withProperty(VineBlock.NORTH, facing == Facing.SOUTH)
                                .withProperty(VineBlock.EAST, facing == Facing.WEST)
                                .withProperty(VineBlock.SOUTH, facing == Facing.NORTH)
                                .withProperty(VineBlock.WEST, facing == Facing.EAST);
                        world.setBlockState(pos, state, 2);
                        break;
                    }
                }
            } else {
                pos = pos.add(random.nextInt(4) - random.nextInt(4), 0, random.nextInt(4) - random.nextInt(4));
            }
        }
        return true;
    }
}
