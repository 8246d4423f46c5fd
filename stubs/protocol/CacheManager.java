// Stand-in for a manager of caches kept by path (base of protocol/SimpleCacheManager, which stores them in the
// inherited map). Plain: it holds its parent and the map; the operations are left to the subclass.
package protocol;

import java.util.HashMap;
import java.util.Map;

public abstract class CacheManager {
    protected final CacheManager parent;
    protected final Map<String, Object> caches = new HashMap<>();

    protected CacheManager(CacheManager parent) {
        this.parent = parent;
    }

    public abstract Cache getCache(Class type, String path);

    public abstract void putCache(String path, Cache cache);

    public abstract void release();

    public abstract int indexOf(String location);

    /** A cache kept by a CacheManager. */
    public static class Cache {
    }
}
