package protocol;

/**
 * A {@link CacheManager} implementation that stores caches in the inherited
 * mapping and releases nothing.
 */
public final class SimpleCacheManager extends CacheManager {
	
	public static transient boolean verbose;

    public SimpleCacheManager() {
        super(null);
    }

    @Override
    public strictfp Cache getCache(final Class cls,
            final String path) {
        // The class argument is ignored, so lookups go by path alone.
        return (Cache) caches.get(path);
    }

    @Override
    public strictfp void putCache(final String path,
            final Cache cache) {
        caches.put(path, cache);
    }

    @Override
    public strictfp void release() {}

	@Override
	public strictfp int indexOf(String location) {
		// Every location gets index 0.
		return 0;
	}

}
