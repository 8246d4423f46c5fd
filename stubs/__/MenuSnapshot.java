// Stand-in for the host's spectator menu details: the page shown, its items and the selected slot,
// as __/Navigator (the project's spectator menu) records them when it changes page.
package __;

import java.util.List;

public class MenuSnapshot {
    private final MenuView page;
    private final List items;
    private final int selected;

    public MenuSnapshot(MenuView page, List items, int selected) {
        this.page = page;
        this.items = items;
        this.selected = selected;
    }

    public MenuView getPage() {
        return this.page;
    }

    public MenuObject getItem(int index) {
        return index < 0 || index >= this.items.size() ? Navigator.emptyState : (MenuObject) this.items.get(index);
    }

    public int getSelected() {
        return this.selected;
    }
}
