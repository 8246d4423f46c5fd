// Stand-in for the host's int array cache of the biome generation layers: gives an int array of the asked
// size for a layer to fill. Plain: a fresh array each time (nothing is reused). The callers name it
// getIntCache, get, allocate and obtain.
package game;

public final class IntCache {
    private IntCache() {
    }

    public static int[] getIntCache(int size) {
        return new int[size];
    }

    public static int[] get(int size) {
        return getIntCache(size);
    }

    public static int[] allocate(int size) {
        return getIntCache(size);
    }

    public static int[] obtain(int size) {
        return getIntCache(size);
    }
}
