// Stand-in for the host's biome generation layer base: a seeded layer that turns a rectangle of
// the layer below (parent) into an int array, with a random source seeded per cell. Other names
// pointed here: BaseLayer, and per file Layer and BaseGenerator where they mean the gen layer base.
// The callers seed a cell under two names (initChunkSeed, initCellSeed); both do the same. Ocean
// ids pass through several layers unchanged: isOceanic (also passesThrough) tells them.
package game;

import java.util.Random;

public abstract class GenLayer {
    protected GenLayer parent;
    protected long baseSeed;
    protected long worldSeed;
    private final Random cellRandom = new Random();

    public GenLayer(final long seed) {
        this.baseSeed = seed;
    }

    /** Sets the world seed for this layer and the layers below it. */
    public void advance(final long worldSeed) {
        this.worldSeed = worldSeed;
        if (this.parent != null) {
            this.parent.advance(worldSeed);
        }
    }

    /** Seeds the random source for the cell at x, z. */
    protected void initChunkSeed(final long x, final long z) {
        this.cellRandom.setSeed(((this.worldSeed * 31L + this.baseSeed) * 31L + x) * 31L + z);
    }

    protected void initCellSeed(final long x, final long z) {
        this.initChunkSeed(x, z);
    }

    /** A random int from 0 up to bound, from the current cell's random source. */
    protected int nextInt(final int bound) {
        return this.cellRandom.nextInt(bound);
    }

    /** The layer's values for the rectangle at x, z of the given width and depth, row by row. */
    public abstract int[] getInts(int x, int z, int width, int depth);

    /** Whether the biome id is one of the oceans. */
    protected static boolean isOceanic(final int id) {
        return id == Biome.OCEAN.id || id == Biome.DEEP_OCEAN.id || id == Biome.FROZEN_OCEAN.id;
    }

    protected static boolean passesThrough(final int id) {
        return isOceanic(id);
    }

    /** __/BiomeGenerator's name for initChunkSeed. */
    protected void mark(final long x, final long z) {
        this.initChunkSeed(x, z);
    }

    /** __/BiomeGenerator's name for nextInt. */
    protected int sample(final int bound) {
        return this.nextInt(bound);
    }

    /** __/GridSampler's names for initChunkSeed and nextInt. */
    protected void update(final long x, final long z) {
        this.initChunkSeed(x, z);
    }

    protected int test(final int bound) {
        return this.nextInt(bound);
    }

    /** gen/HillsSource's name for initChunkSeed. */
    protected void note(final long x, final long z) {
        this.initChunkSeed(x, z);
    }

    /** Whether the two biome ids name the same biome (gen/HillsSource). */
    protected static boolean test(final int first, final int second) {
        return first == second;
    }

    /** test(int, int) under app/EdgeLayer's name. */
    protected static boolean matches(final int first, final int second) {
        return test(first, second);
    }

    /** __/SeededNode's name for initChunkSeed. */
    protected void seedPosition(final long x, final long z) {
        this.initChunkSeed(x, z);
    }

    /** One of the values, picked at random from the current cell's random source (__/SeededNode). */
    protected int evaluate(final int... values) {
        return values[this.nextInt(values.length)];
    }

    /** The value found most often among the four; with no repeat, one of them at random (__/SeededNode). */
    protected int sample(final int a, final int b, final int c, final int d) {
        final int[] values = {a, b, c, d};
        int best = -1;
        int bestCount = 1;
        for (int i = 0; i < values.length; i++) {
            int count = 0;
            for (int value : values) {
                if (value == values[i]) {
                    count++;
                }
            }
            if (count > bestCount) {
                best = i;
                bestCount = count;
            }
        }
        return best < 0 ? this.evaluate(values) : values[best];
    }
}
