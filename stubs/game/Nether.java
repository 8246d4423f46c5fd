// Stand-in for the host's nether dimension: the world provider of the integrated server's dimension -1
// world (__/ResourceTask makes it as core/GuardedView). Plain: a WorldProvider whose only own part is the
// nether's chunk generator, the tree's game/ChunkGenerator (its fortress and nether carvers).
package game;

public class Nether extends WorldProvider {
    /** The dimension the integrated server makes this world for. */
    public Nether() {
        this.dimensionId = -1;
    }

    /** The nether's generator, with the level data's structures flag and seed. */
    @Override
    public ChunkSource createChunkGenerator() {
        WorldInfo info = world.getWorldInfo();
        return new ChunkGenerator(world, info.isMapFeaturesEnabled(), info.getSeed());
    }
}
