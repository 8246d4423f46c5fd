// Stand-in for the host's overworld dimension: the kind of world provider __/CrystalBlock tests a
// world's dimension against; the server's surface world (dimension 0) has it. Plain: a WorldProvider
// whose only own part is the surface's chunk generator.
package game;

public class Overworld extends WorldProvider {
    /** The surface's generator, by the level data's terrain type: the flat one (generation/FlatChunkProvider)
     *  or the noise terrain (worldgen/ChunkGenerator), with its seed, structures flag and generator options. */
    @Override
    public ChunkSource createChunkGenerator() {
        WorldInfo info = world.getWorldInfo();
        if (info.getWorldType() == WorldType.FLAT) {
            return new generation.FlatChunkProvider(world, info.getSeed(), info.isMapFeaturesEnabled(), info.getGeneratorOptions());
        }
        return new worldgen.ChunkGenerator(world, info.getSeed(), info.isMapFeaturesEnabled(), info.getGeneratorOptions());
    }
}
