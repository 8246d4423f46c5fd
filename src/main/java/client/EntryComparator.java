/*
 * Orders RankedEntry objects by priority from highest to lowest, then by name, and by tag only
 * when the names are equal.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Comparator;
import com.google.common.base.Objects;

public final class EntryComparator implements Comparator
{
    public static transient boolean guard;
    private static transient long seedKey;
    
    static {
        EntryComparator.seedKey = Bootstrap2.combine(0x2ed31bbc4d43b7ebL ^ 0x812af255d08a61f6L, 0x35d2b956e23c523dL ^ 0xa2da8e0e6bff6bdbL, MethodHandles.lookup().lookupClass()).update(0x1b6d215f7cc7cf6dL ^ 0x1b6dd4f6ddbd5d8aL);
    }
    
    @Override
    public final strictfp int compare(final Object o, final Object o2) {
        final long key = EntryComparator.seedKey ^ (0xeeb994780b2921e5L ^ 0xeeb9ed0169c92f1bL);
        final String[] flags = FlowState.current();
        final RankedEntry obj = (RankedEntry)o;
        final RankedEntry obj2 = (RankedEntry)o2;
        final int selector;
        if (flags != null) {
            selector = obj.priority;
        }
        else {
            if (obj.priority != obj2.priority) {
                if (EntryComparator.guard) {
                    throw null;
                }
                // Reversed subtraction puts higher priority first: priorities 5 and 3 give 3 - 5 =
                // -2, so the entry with 5 sorts before the one with 3.
                final int result = obj2.priority - obj.priority;
                if (EntryComparator.guard) {
                    throw null;
                }
                return result;
            }
            // Guava's Objects.equal also treats two null names as equal, which sends such a pair
            // on to the tag comparison.
            selector = Objects.equal((Object)obj.name, (Object)obj2.name) ? 1 : 0;
            if (EntryComparator.guard) {
                throw null;
            }
        }
        if (selector == 0) {
            // Differing names fall back to natural String order, so "alpha" sorts before "beta".
            final int result = obj.name.compareTo(obj2.name);
            if (EntryComparator.guard) {
                throw null;
            }
            return result;
        }
        // Reached only when priority and name both match, so the tag is the final tie-breaker.
        return obj.tag.compareTo(obj2.tag);
    }
}
