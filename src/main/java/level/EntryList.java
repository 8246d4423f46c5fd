package level;

import com.google.common.base.MoreObjects;

import java.lang.invoke.MethodHandles;
import java.util.List;

final public class EntryList {
    private transient EntryOwner owner;
    private transient List items;
    private transient int count;

    private transient static long keySeed = KeyDerivation.forClass(0x4bd5e203dac6b288L ^ 0x431d9aab5d8f6ba5L,
            0x341ee160f5159d14L ^ 0x845e8d65f7e8159dL, MethodHandles.lookup().lookupClass())
            .derive(0x62e3a7946959d70cL ^ 0x62e335353b64b57dL);
    public static transient boolean guardFlag;

    public EntryList(final EntryOwner owner, final List list, final int count) {
        this.owner = owner;
        this.items = list;
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }

    public Entry get(final int index) {
        final String[] state = RuntimeState.getValues();
        try {
            // a non-null state skips the check for negative indices
            if (state == null) {
                if (index < 0) {
                    return Entries.EMPTY;
                }
                if (guardFlag) throw null;
            }
            if (index < this.items.size()) {
                final Entry entry = (Entry) MoreObjects.firstNonNull((Entry) this.items.get(index), Entries.EMPTY);
                if (guardFlag) throw null;
                return entry;
            }
        }
        catch (LevelException ex) {
            throw passThrough(ex);
        }
        return Entries.EMPTY;
    }

    private static final LevelException passThrough(final LevelException exception) {
        return exception;
    }
}
