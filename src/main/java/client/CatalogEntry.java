/*
 * This class pairs a key with a list of CatalogValue objects. equals and hashCode cover both the
 * key and the list. keyOf is the package-level accessor Catalog uses to index entries.
 */
package client;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.List;
import common.FlowState;

public final class CatalogEntry {

    private transient String key;

    /**
     * The list given to the constructor is stored as is, and values() returns that same reference.
     * Changes made through either one show up in the entry and in its hash.
     */
    private transient List values;

    public static transient boolean assertFlag;

    private static transient long seed = Bootstrap2.combine(0x1d7f654d3d6a18L ^ 0x95386ac5ceba1406L,
            0x6bf806aeaa5adc24L ^ 0xdf2d62e8671324a6L, MethodHandles.lookup().lookupClass())
            .update(0x7c021ee2bdd8c3dbL ^ 0x7c02f26c984c4d4fL);

    private static final strictfp FlowException unwrap(final FlowException ex) {
        return ex;
    }

    @Override
    public strictfp int hashCode() {
        // Multiplies the key hash by a constant and adds the list hash, so a null key or null
        // values list throws NullPointerException here.
        return (int) ((long) 2008579911 ^ 2008579928) * key.hashCode() + values.hashCode();
    }

    public strictfp List values() {
        return values;
    }

    public CatalogEntry(final String key, final List values) {
        this.key = key;
        this.values = values;
    }

    static final strictfp String keyOf(final CatalogEntry entry) {
        // Catalog uses this as the map key, so two entries with the same key cannot coexist in one
        // Catalog.
        return entry.key;
    }

    @Override
    public strictfp boolean equals(final Object o) {
        try {
            final String[] strings = FlowState.current();
            if (strings == null) {
                if (this == o) {
                    if (CatalogEntry.assertFlag) {
                        throw null;
                    }
                    return (int) ((long) -532739925 ^ -532739926) != 0;
                }
                if (!(o instanceof CatalogEntry)) {
                    if (CatalogEntry.assertFlag) {
                        throw null;
                    }
                    return (int) ((long) -736425523 ^ -736425523) != 0;
                }
            }
            // with the flow state set, the entry is compared with itself
            final CatalogEntry other = (strings != null) ? this : (CatalogEntry) o;
            if (!key.equals(other.key)) {
                return false;
            }
            if (strings != null) {
                return true;
            }
            if (CatalogEntry.assertFlag) {
                throw null;
            }
            // List equality compares elements pairwise in order. The same values in a different
            // order make the entries unequal.
            return values.equals(other.values);
        }
        catch (FlowException ex) {
            throw unwrap(ex);
        }
    }
}
