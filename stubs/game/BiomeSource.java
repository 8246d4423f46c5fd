// Stand-in for the host's biome provider of a world: the biome at a position, the biomes of an
// area as a grid, and a position near a point whose biome is one of a list. Plain: the biomes are
// the world's own (World.getBiome); it runs no biome layers. A world's provider:
// World.getBiomeSource() (also World.grid()).
package game;

import java.util.List;
import java.util.Random;

import world.BlockPos;

public class BiomeSource {
    private final World world;

    public BiomeSource(World world) {
        this.world = world;
    }

    /** A provider of no world, for subclasses that answer every query themselves (__/Ground: one biome everywhere). */
    protected BiomeSource() {
        this.world = null;
    }

    public Biome biomeAt(BlockPos pos) {
        return world.getBiome(pos);
    }

    public Biome getBiome(BlockPos pos) {
        return biomeAt(pos);
    }

    /** The biome at pos, or fallback when the world has none there. */
    public Biome getBiome(BlockPos pos, Biome fallback) {
        Biome biome = biomeAt(pos);
        return biome != null ? biome : fallback;
    }

    /** Whether every biome within radius of x, z (sampled every four blocks) is one of the allowed. */
    public boolean areBiomesViable(int x, int z, int radius, List allowed) {
        for (int dz = -radius; dz <= radius; dz += 4) {
            for (int dx = -radius; dx <= radius; dx += 4) {
                if (!allowed.contains(biomeAt(new BlockPos(x + dx, 0, z + dz)))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** areBiomesViable under structure/GridStructureGenerator's name. */
    public boolean matches(int x, int z, int radius, List allowed) {
        return areBiomesViable(x, z, radius, allowed);
    }

    /** generate under generation/FlatChunkProvider's name. */
    public Biome[] getBiomes(Biome[] grid, int x, int z, int width, int depth) {
        return generate(grid, x, z, width, depth);
    }

    /** The biomes of the width x depth blocks from x, z, row by row, in the given array when it is big enough. */
    public Biome[] generate(Biome[] grid, int x, int z, int width, int depth) {
        if (grid == null || grid.length < width * depth) {
            grid = new Biome[width * depth];
        }
        for (int row = 0; row < depth; ++row) {
            for (int column = 0; column < width; ++column) {
                grid[column + row * width] = biomeAt(new BlockPos(x + column, 0, z + row));
            }
        }
        return grid;
    }

    /** generate with the flag __/GridTile (the biome cache's tile) passes: whether a cache may answer (the stand-in keeps none). */
    public Biome[] generate(Biome[] grid, int x, int z, int width, int depth, boolean cached) {
        return generate(grid, x, z, width, depth);
    }

    /** The rainfall of the biome at each of the width x depth blocks from x, z, row by row (__/GridTile). */
    public float[] generate(float[] values, int x, int z, int width, int depth) {
        if (values == null || values.length < width * depth) {
            values = new float[width * depth];
        }
        for (int row = 0; row < depth; ++row) {
            for (int column = 0; column < width; ++column) {
                Biome biome = biomeAt(new BlockPos(x + column, 0, z + row));
                values[column + row * width] = biome == null ? 0.0F : biome.rainfall;
            }
        }
        return values;
    }

    /** The biomes of an area at the generation scale (one entry per four blocks: worldgen/ChunkGenerator:246 asks
     *  for a chunk at cx * 4). */
    public Biome[] carve(Biome[] grid, int x, int z, int width, int depth) {
        if (grid == null || grid.length < width * depth) {
            grid = new Biome[width * depth];
        }
        for (int row = 0; row < depth; ++row) {
            for (int column = 0; column < width; ++column) {
                grid[column + row * width] = biomeAt(new BlockPos((x + column) * 4, 0, (z + row) * 4));
            }
        }
        return grid;
    }

    /** A position within range of x, z whose biome is in the list, or null when there is none. */
    public BlockPos locate(int x, int z, int range, List biomes, Random random) {
        BlockPos found = null;
        int count = 0;
        for (int dz = -range; dz <= range; dz += 4) {
            for (int dx = -range; dx <= range; dx += 4) {
                BlockPos pos = new BlockPos(x + dx, 0, z + dz);
                if (biomes.contains(biomeAt(pos)) && (found == null || random.nextInt(count + 1) == 0)) {
                    found = pos;
                    ++count;
                }
            }
        }
        return found;
    }

    // ---- a provider made from a seed, terrain type and generator options (storage/FolderStorage, the
    // converter of old worlds) ----
    private long seed;
    private WorldType worldType;
    private String generatorOptions;

    /** The provider of a world of that seed, terrain type and generator options. Plain: it holds them; it has
     *  no world and runs no biome layers, so it answers no biome queries of its own. */
    public BiomeSource(long seed, WorldType worldType, String generatorOptions) {
        this();
        this.seed = seed;
        this.worldType = worldType;
        this.generatorOptions = generatorOptions;
    }
}
