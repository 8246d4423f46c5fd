/*
 * Caches baked tiles per item and depth under a packed int key. Tiles come from three places in
 * order: the tiles map, filled by put and rebuilt by refresh from the stored sources; then a
 * per-item loader consulted on a miss; then the producer's empty tile. Only put writes sources, so
 * refresh restores what put registered. It restores nothing that loaders produced, since resolve
 * never stores loader results.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Maps;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.Map;
import game.Item;
import game.ItemStack;
import render.Sprite;

public final class TileCache {
    /**
     * Maps a packed key to its ModelLocation, kept so refresh can produce every tile that put
     * registered again.
     */
    private transient Map sources;
    /**
     * Maps an item to its definition, which resolve uses when no tile is cached.
     */
    private transient Map loaders;
    /**
     * Maps a packed key to its produced BakedModel; refresh clears it and rebuilds it.
     */
    private transient Map tiles;
    private transient ReloadingHolder producer;
    public static transient boolean disableGuard;
    private static transient long seedKey;
    
    public strictfp Sprite load(final Item region) {
        return this.loadAt(region, 0);
    }
    
    /**
     * Stores the source and its produced tile under the same key, replacing any earlier entry for
     * that item and depth.
     */
    public strictfp void put(final Item region, final int depth, final ModelLocation source) {
        this.sources.put(this.cacheKey(region, depth), source);
        this.tiles.put(this.cacheKey(region, depth), this.producer.produce(source));
    }
    
    public strictfp Sprite loadAt(final Item region, final int depth) {
        // Wraps the item in a single-count stack with depth as metadata, so the lookup goes
        // through the same path as any stack.
        return this.resolve(new ItemStack(region, 1, depth)).getSource();
    }
    
    public strictfp void setLoader(final Item region, final ItemModelDefinition loader) {
        this.loaders.put(region, loader);
    }
    
    // region id in the upper bits, depth in the lower 16
    private strictfp int cacheKey(final Item region, final int depth) {
        // For example, id 5 with depth 3 gives 0x50003; depth must stay within 0..65535, because
        // larger or negative values spill into the id bits and can collide with another item's
        // key.
        return Item.getIdFromItem(region) << 16 | depth;
    }
    
    public strictfp BakedModel resolve(final ItemStack query) {
        final long key = TileCache.seedKey ^ 0xEBF56A7A0AA94EF8L ^ 0xEBF52D78E83F4F91L;
        final String[] table = FlowState.current();
        final Item region = query.getItem();
        // The index from indexFor is the stack's metadata, or 0 for an empty stack.
        BakedModel tile = this.cachedTile(region, this.indexFor(query));
        // not cached: ask the region's loader
        lookup: {
            try {
                // With a non-null table both steps are skipped, and the cached lookup is returned
                // as it is, possibly null.
                if (table != null) {
                    break lookup;
                }
                if (tile != null) {
                    break lookup;
                }
            }
            catch (FlowException error) {
                throw wrapError(error);
            }
            if (TileCache.disableGuard) {
                throw null;
            }
            // Loader output is produced but not cached, so an uncached stack calls its loader
            // again on each resolve.
            final ItemModelDefinition loader = (ItemModelDefinition)this.loaders.get(region);
            if (loader != null) {
                tile = this.producer.produce(loader.load(query));
            }
        }
        // still nothing: use an empty tile
        fallback: {
            try {
                if (table != null) {
                    break fallback;
                }
                if (tile != null) {
                    break fallback;
                }
            }
            catch (FlowException error2) {
                throw wrapError(error2);
            }
            if (TileCache.disableGuard) {
                throw null;
            }
            tile = this.producer.produceEmpty();
        }
        return tile;
    }
    
    static {
        TileCache.seedKey = Bootstrap2.combine(0xF581AECA09DE1661L ^ 0x66C1639A0EF57F8AL, 0xC03C49E167A9DB9BL ^ 0x883844CAA2C8C599L, MethodHandles.lookup().lookupClass()).update(0x36039081981B8BECL ^ 0x3603890A34BE28B5L);
    }
    
    public strictfp ReloadingHolder getProducer() {
        return this.producer;
    }
    
    protected strictfp BakedModel cachedTile(final Item region, final int depth) {
        return (BakedModel)this.tiles.get(this.cacheKey(region, depth));
    }
    
    public TileCache(final ReloadingHolder producer) {
        this.sources = Maps.newHashMap();
        this.loaders = Maps.newHashMap();
        this.tiles = Maps.newHashMap();
        this.producer = producer;
    }
    
    private static final strictfp FlowException wrapError(final FlowException error) {
        return error;
    }
    
    protected strictfp int indexFor(final ItemStack query) {
        final long key = TileCache.seedKey ^ 0x5124F6FEDD90F365L ^ 0x512491DA741A3317L;
        int index;
        try {
            if (query.isEmpty()) {
                index = 0;
                if (TileCache.disableGuard) {
                    throw null;
                }
                return index;
            }
        }
        catch (FlowException error) {
            throw wrapError(error);
        }
        index = query.getMetadata();
        return index;
    }
    
    public strictfp void refresh() {
        final long key = TileCache.seedKey ^ 0x4EEDD61575BC756AL ^ 0x4EEDDC05FAF2C313L;
        final String[] table = FlowState.current();
        // Clearing first drops tiles not backed by a source before every stored source is produced
        // again.
        this.tiles.clear();
        final Iterator iterator = this.sources.entrySet().iterator();
        // with a non-null table the first entry is taken without checking hasNext
        boolean checkNext = table == null;
        while (!checkNext || iterator.hasNext()) {
            final Map.Entry entry = (Map.Entry)iterator.next();
            this.tiles.put((Integer)entry.getKey(), this.producer.produce((ModelLocation)entry.getValue()));
            checkNext = true;
        }
    }
}
