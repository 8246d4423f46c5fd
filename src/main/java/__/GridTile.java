/*
 * Holds one tile's height and biome arrays, which the constructor fills from the grid's
 * BiomeSource using the tile's origin in block coordinates, and serves biome lookups by block
 * position.
 */
package __;

import game.Biome;

public final class GridTile {

    transient Grid grid;
    public transient int z;
    public transient long lastTime;
    public transient int x;
    public static transient boolean trapEnabled;
    public transient float[] heights;
    public transient Biome[] chunks;

    public GridTile(Grid grid, int x, int z) {
        this.grid = grid;
        this.heights = new float[17552 ^ 17808];
        this.chunks = new Biome[275755527 ^ 275755783];
        this.x = x;
        this.z = z;
        // Each tile covers a 16 by 16 area
        Grid.getDecoder(grid).generate(this.heights, x << 4, z << 4, 64 ^ 80, 64 ^ 80);
        Grid.getDecoder(grid).generate(this.chunks, x << 4, z << 4, 32 ^ 48, 32 ^ 48, false);
    }

    public strictfp Biome getChunk(int x, int z) {
        // The low four bits of each coordinate select the cell, with Z as the row. For example,
        // x=35 and z=18 give 3 | 2<<4, which is index 35.
        return this.chunks[(x & 15) | (z & 15) << 4];
    }
}
