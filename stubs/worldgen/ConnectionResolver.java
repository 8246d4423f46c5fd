// Stand-in for the host's helper that gives the facing of a block an entity places: the block
// faces the entity. Plain: the opposite of the entity's horizontal facing.
package worldgen;

import game.Direction;
import game.LivingEntity;
import game.World;
import world.BlockPos;

public final class ConnectionResolver {
    private ConnectionResolver() {
    }

    public static Direction resolve(World world, BlockPos pos, LivingEntity placer) {
        return placer.getHorizontalFacing().getOpposite();
    }
}
