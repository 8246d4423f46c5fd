// Stand-in for the host's single-biome provider: one biome at every position, with its rainfall
// (game/SingleBiomeWorldProvider). Plain: it holds both.
package game;

import world.BlockPos;

public class FixedBiomeSource extends BiomeSource {
    private final Biome biome;
    private final float rainfall;

    public FixedBiomeSource(Biome biome, float rainfall) {
        super(null);
        this.biome = biome;
        this.rainfall = rainfall;
    }

    @Override
    public Biome biomeAt(BlockPos pos) {
        return this.biome;
    }

    public float getRainfall() {
        return this.rainfall;
    }
}
