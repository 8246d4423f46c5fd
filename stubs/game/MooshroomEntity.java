// Stand-in for the host's mushroom cow: the mob the mushroom-island biome (client/SingleSpawnBiome) spawns.
// Plain: a mob of the world it is made in. Other name pointed here: DecoratedEntity (client/StackedBlockLayer).
package game;

import __.Mob;

public class MooshroomEntity extends Mob {
    public MooshroomEntity(World world) {
        super(world);
    }
}
