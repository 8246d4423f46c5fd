// Stand-in for the host's biome colour helper: the colour of water at a position, as the biome there
// gives it. Plain: the biome's water colour.
package game;

import world.BlockPos;

public final class BiomeColors {
    private BiomeColors() {
    }

    public static int getWaterColor(BlockAccess view, BlockPos pos) {
        return view.getBiome(pos).waterColorAt(pos);
    }

    // The grass colour at a position, as the biome there gives it (game/Mob, the grass block).
    public static int getGrassColor(BlockAccess view, BlockPos pos) {
        return view.getBiome(pos).getGrassColorAtPos(pos);
    }

    // The foliage colour at a position, as the biome there gives it (client/LeavesBlock).
    public static int getFoliageColor(BlockAccess view, BlockPos pos) {
        return view.getBiome(pos).getFoliageColor(pos);
    }
}
