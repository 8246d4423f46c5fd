/*
 * Holds a metadata section's enabled and locked flags and its entry list, all set once by the
 * constructor. getEntries returns a read-only view, so callers cannot change the list through it,
 * though changes made to the list that was passed in still show.
 */
package app;

import java.util.Collections;
import java.util.List;
import core.MetadataSection;

public final class EntryState implements MetadataSection {
    private transient boolean enabled;
    private transient List entries;
    private transient boolean locked;
    public static transient boolean halted;

    public strictfp boolean isEnabled() {
        return enabled;
    }

    public strictfp boolean isLocked() {
        return locked;
    }

    public EntryState(boolean enabled, boolean locked, List entries) {
        this.enabled = enabled;
        this.locked = locked;
        this.entries = entries;
    }

    public strictfp List getEntries() {
        return Collections.unmodifiableList(entries);
    }
}
