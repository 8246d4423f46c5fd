// Stand-in for the host's sound list: one sound event's entry of a sounds list file: whether it replaces the earlier one, the category
// it plays in and its sound entries, held as read (__/SoundListDeserializer fills it). Other name pointed
// here: Catalog (__/SoundListDeserializer).
package client;

import java.util.ArrayList;
import java.util.List;

public class SoundList {
    private final List<SoundListEntry> entries = new ArrayList<>();
    private boolean replace;
    private SoundCategory category;

    public List<SoundListEntry> getEntries() {
        return entries;
    }

    /** Whether this list replaces the one read before it (set by __/SoundListDeserializer as setName). */
    public void setName(boolean replace) {
        this.replace = replace;
    }

    public boolean isReplace() {
        return replace;
    }

    public void setCatalogSource(SoundCategory category) {
        this.category = category;
    }

    public SoundCategory getCategory() {
        return category;
    }
}
