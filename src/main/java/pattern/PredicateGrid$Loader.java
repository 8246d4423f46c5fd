/*
 * Guava cache loader that builds a CachedBlock for each requested BlockPos from the stored world
 * and flag; the cache calls load on a miss and keeps the result.
 */
package pattern;

import com.google.common.cache.CacheLoader;
import world.BlockPos;
import game.World;

final class PredicateGrid$Loader extends CacheLoader {
	private transient World source;
	private transient boolean flag;

	public strictfp Object load(final Object key) throws Exception {
		return createValue((BlockPos) key);
	}

	public strictfp CachedBlock createValue(final BlockPos key) throws Exception {
		return new CachedBlock(source, key, flag);
	}

	public PredicateGrid$Loader(final World source, final boolean flag) {
		this.source = source;
		this.flag = flag;
	}
}
