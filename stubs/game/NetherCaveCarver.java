// Stand-in for the host's cave carver of the nether (the tunnels cut into a new nether chunk). Plain:
// the carver base's walk over the chunks around, carving nothing (the tree's cave carver,
// __/ParticleSpawner, is the overworld's). Other names pointed here: ScatterPlacer, ColumnPlacer
// (game/ChunkGenerator).
package game;

public class NetherCaveCarver extends CarverBase {
    /** generate under game/ChunkGenerator's name. */
    public void decorate(ChunkSource area, World world, int x, int z, ChunkData output) {
        generate(area, world, x, z, output);
    }
}
