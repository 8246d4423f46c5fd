/*
 * Catalog maps entry keys to CatalogEntry objects. It is built either by merging other catalogs or
 * by indexing a collection of entries. fromReader parses JSON through one shared Gson instance:
 * CatalogDeserializer builds the Catalog and calls back into Gson for each CatalogValue, which
 * reaches CatalogValueDeserializer. find reports an absent key as MissingKeyException. equals and
 * hashCode both delegate to the map. The constructors and equals read FlowState.current() first,
 * and a non-null result changes how their loops and comparisons run.
 */
package client;

import common.Bootstrap2;

import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.lang.invoke.MethodHandles;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import common.FlowState;

public final class Catalog {

    /**
     * Keyed by CatalogEntry.keyOf, with the entry as the value. It is a raw map, so find casts
     * what it gets back.
     */
    private transient Map entries;

    private static transient long seed = Bootstrap2.combine(0x71e08d2b1c5d9de3L ^ 0xc0690aca8a582615L,
            0x54c1e7df78b7a3dbL ^ 0x859627576835580eL, MethodHandles.lookup().lookupClass())
            .update(0x71af2071792aa80eL ^ 0x71af7409525470abL);

    public static transient boolean assertFlag;

    /**
     * Both adapters are needed. The Catalog adapter handles the outer object, and it calls
     * context.deserialize with CatalogValue.class for each value, which Gson routes to the second
     * adapter.
     */
    static transient Gson gson = new GsonBuilder()
            .registerTypeAdapter(Catalog.class, new CatalogDeserializer())
            .registerTypeAdapter(CatalogValue.class, new CatalogValueDeserializer())
            .create();

    public @Override strictfp int hashCode() {
        return entries.hashCode();
    }

    /**
     * Merges the maps of the given catalogs in list order with putAll, so on a duplicate key the
     * later catalog wins. For example, [{a→x}, {a→y}] gives {a→y}. Every element must be a Catalog
     * or the cast fails.
     */
    public Catalog(final List list) {
        final String[] strings = FlowState.current();
        entries = Maps.newHashMap();
        // with the flow state set, the first element is taken without checking hasNext
        boolean skipCheck = strings != null;
        for (final Iterator iterator = list.iterator(); skipCheck || iterator.hasNext(); skipCheck = false) {
            final Catalog other = (Catalog) iterator.next();
            entries.putAll(other.entries);
        }
    }

    public static final strictfp Catalog fromReader(final Reader reader) {
        return Catalog.gson.fromJson(reader, Catalog.class);
    }

    /**
     * A key with no mapping yields null from get and is turned into MissingKeyException. The catch
     * hands that same instance back to the caller, so a missing key always surfaces as that
     * exception type.
     */
    public strictfp CatalogEntry find(final String s) {
        CatalogEntry entry;
        try {
            entry = (CatalogEntry) entries.get(s);
            if (entry == null) {
                throw new MissingKeyException();
            }
        } catch (MissingKeyException ex) {
            throw unwrap(ex);
        }
        return entry;
    }

    /**
     * Indexes each CatalogEntry under its own key. Two entries with the same key leave only the
     * last one in the map. CatalogDeserializer.parse reaches this constructor through its
     * Collection cast.
     */
    public Catalog(final Collection collection) {
        final String[] strings = FlowState.current();
        entries = Maps.newHashMap();
        // with the flow state set, the first element is taken without checking hasNext
        boolean skipCheck = strings != null;
        for (final Iterator iterator = collection.iterator(); skipCheck || iterator.hasNext(); skipCheck = false) {
            final CatalogEntry entry = (CatalogEntry) iterator.next();
            entries.put(CatalogEntry.keyOf(entry), entry);
        }
    }

    @Override
    public strictfp boolean equals(final Object o) {
        try {
            final String[] strings = FlowState.current();
            if (strings != null) {
                // with the flow state set, the catalog is only compared with itself
                return true;
            }
            if (this == o) {
                if (Catalog.assertFlag) {
                    throw null;
                }
                return (int) ((long) -1040523559 ^ -1040523560) != 0;
            }
            if (!(o instanceof Catalog)) {
                return (int) ((long) -1770672149 ^ -1770672149) != 0;
            }
        }
        catch (MissingKeyException ex) {
            throw unwrap(ex);
        }
        if (Catalog.assertFlag) {
            throw null;
        }
        // Two catalogs are equal exactly when their maps are equal. This matches hashCode, which
        // also uses only the map.
        return entries.equals(((Catalog) o).entries);
    }

    private static final strictfp MissingKeyException unwrap(final MissingKeyException ex) {
        return ex;
    }
}
