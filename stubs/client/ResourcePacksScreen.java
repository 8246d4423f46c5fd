// Stand-in for the host's resource packs screen: the list of available packs and the list of
// selected packs (entries move between them) and whether the selection changed. Plain: it holds
// the two lists and the flag; it draws nothing and applies no pack.
// Other names pointed here: ComponentHost (__/AbstractComponent, the pack list entry).
package client;

import java.util.ArrayList;
import java.util.List;

public class ResourcePacksScreen extends Screen {
    private final List available = new ArrayList();
    private final List selected = new ArrayList();
    private boolean changed;

    /** The available (not selected) packs. */
    public List getPinned() {
        return this.available;
    }

    /** The selected packs. */
    public List getChildren() {
        return this.selected;
    }

    /** Whether the entry is among the selected packs. */
    public boolean isPinned(Object entry) {
        return this.selected.contains(entry);
    }

    /** The list that holds the entry (the selected or the available packs). */
    public List siblingsOf(Object entry) {
        return this.isPinned(entry) ? this.selected : this.available;
    }

    /** Marks the selection as changed. */
    public void invalidate() {
        this.changed = true;
    }

    public boolean hasChanged() {
        return this.changed;
    }
}
