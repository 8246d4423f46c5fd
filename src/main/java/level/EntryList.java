/*
 * Wraps an owner reference, a raw list of EntryListItem objects and a count, and serves items by
 * position. get never returns null: it substitutes EntryListItem.EMPTY for an index past the end
 * of the list, for a null element, and, when no flow state is present, for a negative index.
 */
package level;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.base.MoreObjects;

import java.lang.invoke.MethodHandles;
import java.util.List;

final public class EntryList {
    private transient EntryListOwner owner;
    private transient List items;
    /**
     * Set once by the constructor and never compared with items.size(); get bounds indices by the
     * list, not by this value.
     */
    private transient int count;

    private transient static long keySeed = Bootstrap2.combine(0x4bd5e203dac6b288L ^ 0x431d9aab5d8f6ba5L,
            0x341ee160f5159d14L ^ 0x845e8d65f7e8159dL, MethodHandles.lookup().lookupClass())
            .update(0x62e3a7946959d70cL ^ 0x62e335353b64b57dL);
    public static transient boolean guardFlag;

    public EntryList(final EntryListOwner owner, final List list, final int count) {
        this.owner = owner;
        this.items = list;
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }

    public EntryListItem get(final int index) {
        final String[] state = FlowState.current();
        try {
            // a non-null state skips the check for negative indices
            if (state == null) {
                if (index < 0) {
                    return EntryListItem.EMPTY;
                }
                if (guardFlag) throw null;
            }
            if (index < this.items.size()) {
                final EntryListItem entry = (EntryListItem) MoreObjects.firstNonNull((EntryListItem) this.items.get(index), EntryListItem.EMPTY);
                if (guardFlag) throw null;
                return entry;
            }
        }
        catch (FlowException ex) {
            throw passThrough(ex);
        }
        return EntryListItem.EMPTY;
    }

    /**
     * Returns its argument unchanged, so get can write throw passThrough(ex) and the FlowException
     * leaves get exactly as it was caught.
     */
    private static final FlowException passThrough(final FlowException exception) {
        return exception;
    }
}
