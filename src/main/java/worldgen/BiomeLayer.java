/*
 * Turns a grid of climate values from the parent layer into biome ids, one output cell per input
 * cell. Each input is split into a variant flag and a climate value. The climate value then
 * selects either a random entry from a table or a special biome. A custom world's fixed biome
 * overrides everything, and an ALTERNATE world type replaces the table used for climate one.
 */
package worldgen;

import game.Biome;
import game.GenLayer;
import game.WorldType;
import __.IntArrayPool;
import game.TerrainSettings;

public final class BiomeLayer extends GenLayer {

    /**
     * Parsed settings exist only for CUSTOM worlds. It is null otherwise, which skips the
     * fixed-biome override.
     */
    private transient TerrainSettings delegate;
    private transient Biome[] tableA = {Biome.CLIMATE_TWO_MAIN, Biome.CLIMATE_TWO_SECOND, Biome.CLIMATE_TWO_THIRD, Biome.SHARED_COMMON, Biome.CLIMATE_TWO_FIFTH, Biome.CLIMATE_TWO_SIXTH};
    private transient Biome[] tableB = {Biome.CLIMATE_TWO_MAIN, Biome.CLIMATE_TWO_THIRD, Biome.CLIMATE_THREE_THIRD, Biome.SHARED_COMMON};
    /**
     * Repeated entries take up more indices: here three of the six indices give CLIMATE_ONE_MAIN.
     */
    private transient Biome[] tableC = {Biome.CLIMATE_ONE_MAIN, Biome.CLIMATE_ONE_MAIN, Biome.CLIMATE_ONE_MAIN, Biome.CLIMATE_ONE_SECOND, Biome.CLIMATE_ONE_SECOND, Biome.SHARED_COMMON};
    private transient Biome[] tableD = {Biome.CLIMATE_FOUR_MAIN, Biome.CLIMATE_FOUR_MAIN, Biome.CLIMATE_FOUR_MAIN, Biome.CLIMATE_FOUR_SECOND};

    public BiomeLayer(long seed, GenLayer source, WorldType worldType, String generator) {
        super(seed);
        this.parent = source;
        if (worldType == WorldType.ALTERNATE) {
            this.tableC = new Biome[]{Biome.CLIMATE_ONE_MAIN, Biome.CLIMATE_TWO_MAIN, Biome.CLIMATE_TWO_THIRD, Biome.CLIMATE_TWO_SIXTH, Biome.SHARED_COMMON, Biome.CLIMATE_THREE_THIRD};
            this.delegate = null;
        } else {
            this.delegate = worldType == WorldType.CUSTOM ? TerrainSettings.Builder.parse(generator).build() : null;
        }
    }

    @Override
    public int[] getInts(int x, int z, int sizeX, int sizeZ) {
        int[] aint = this.parent.getInts(x, z, sizeX, sizeZ);
        // The output uses the same row-major layout as the input, so cell (l, k) is at l + k *
        // sizeX; in a 4-wide grid, cell (1, 2) is index 9.
        int[] aint1 = IntArrayPool.acquire(sizeX * sizeZ);

        for (int k = 0; k < sizeZ; ++k) {
            for (int l = 0; l < sizeX; ++l) {
                this.initChunkSeed(x + l, z + k);
                int i1 = aint[l + k * sizeX];
                // bits 8-11 mark the special variant, the remaining bits are the climate value
                int j1 = (i1 & 3840) >> 8;
                // Clears those bits; for example, 0x102 gives variant 1 and climate 2.
                i1 = i1 & -3841;

                // This is checked first, so a non-negative fixed biome wins over every other rule,
                // including pass-through.
                if (this.delegate != null && this.delegate.fixedBiome >= 0) {
                    aint1[l + k * sizeX] = this.delegate.fixedBiome;
                } else if (this.passesThrough(i1)) {
                    aint1[l + k * sizeX] = i1;
                } else if (i1 == Biome.DEFAULT_BIOME.id) {
                    aint1[l + k * sizeX] = i1;
                } else if (i1 == 1) {
                    // Any nonzero variant value, not just 1, selects the special biomes.
                    if (j1 > 0) {
                        if (this.nextInt(3) == 0) {
                            aint1[l + k * sizeX] = Biome.CLIMATE_ONE_SPECIAL_RARE.id;
                        } else {
                            aint1[l + k * sizeX] = Biome.CLIMATE_ONE_SPECIAL.id;
                        }
                    } else {
                        aint1[l + k * sizeX] = tableC[this.nextInt(this.tableC.length)].id;
                    }
                } else if (i1 == 2) {
                    if (j1 > 0) {
                        aint1[l + k * sizeX] = Biome.CLIMATE_TWO_SPECIAL.id;
                    } else {
                        aint1[l + k * sizeX] = tableA[this.nextInt(this.tableA.length)].id;
                    }
                } else if (i1 == 3) {
                    if (j1 > 0) {
                        aint1[l + k * sizeX] = Biome.CLIMATE_THREE_SPECIAL.id;
                    } else {
                        aint1[l + k * sizeX] = tableB[this.nextInt(this.tableB.length)].id;
                    }
                } else if (i1 == 4) {
                    // Climate four has no special variant, so the flag is ignored here.
                    aint1[l + k * sizeX] = tableD[this.nextInt(this.tableD.length)].id;
                } else {
                    // Any other climate value, such as 5, falls back to the default biome.
                    aint1[l + k * sizeX] = Biome.DEFAULT_BIOME.id;
                }
            }
        }

        return aint1;
    }
}
