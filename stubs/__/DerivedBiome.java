// Stand-in for the host's derived (mutated) biome: a biome made from a base biome under another id.
// Plain: it holds the base biome. The project's derived biomes (__/omitted, __/omitted2, made by
// __/Landform) override the biome hooks.
package __;

import game.Biome;

public class DerivedBiome extends Biome {
    protected final Biome baseBiome;

    public DerivedBiome(int id, Biome baseBiome) {
        super(id);
        this.baseBiome = baseBiome;
    }
}
