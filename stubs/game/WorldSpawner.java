// Stand-in for the host's natural creature spawner: the creatures a chunk starts with when it is
// populated, drawn from its biome's spawn lists. Plain: it spawns nothing (the stand-in biomes carry
// no creature data). canSpawnAt tells whether a mob of a placement type (game.SpawnPlacement.Type)
// may stand at a position. Other names pointed here: EntityPopulator (worldgen/ChunkGenerator),
// SpawnHelper (game/PlacementSearch).
package game;

import java.util.Random;

import world.BlockPos;

public final class WorldSpawner {
    private WorldSpawner() {
    }

    public static void populate(World world, Biome biome, int x, int z, int width, int depth, Random random) {
    }

    /** Whether a mob of the placement type may be at pos: in liquid for IN_WATER; otherwise on a
     *  block with a solid top, with no full cube at pos or above it. */
    public static boolean canSpawnAt(SpawnPlacement.Type type, World world, BlockPos pos) {
        if (type == SpawnPlacement.Type.IN_WATER) {
            return world.getBlockState(pos).getBlock().getMaterial().isLiquid();
        }
        return World.hasSolidTop(world, pos.down())
                && !world.getBlockState(pos).getBlock().isNormalCube()
                && !world.getBlockState(pos.up()).getBlock().isNormalCube();
    }
}
