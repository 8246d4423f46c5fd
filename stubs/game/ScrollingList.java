// Stand-in for the host's GUI slot list under the hook names game/EntryListView uses (getSize, drawSlot,
// drawBackground, setShowSelectionBox): built on the tree's own slot list gui/ScrollableList, whose hooks
// (getEntryCount, drawEntry, updateHover, setHighlightSelected) lead to them.
// Other names pointed here: ScrollingList (game/EntryListView).
package game;

import client.GameClient;
import gui.ScrollableList;

public abstract class ScrollingList extends ScrollableList {

    public ScrollingList(GameClient client, int width, int height, int top, int bottom, int slotHeight) {
        super(client, width, height, top, bottom, slotHeight);
    }

    /** The number of rows. */
    protected abstract int getSize();

    /** Draws the screen behind the list. */
    protected abstract void drawBackground();

    /** Draws the row at index. */
    protected abstract void drawSlot(int index, int x, int y, int height, int mouseX, int mouseY);

    @Override
    protected int getEntryCount() {
        return getSize();
    }

    @Override
    protected void updateHover() {
        drawBackground();
    }

    @Override
    protected void drawEntry(int index, int x, int y, int height, int mouseX, int mouseY) {
        drawSlot(index, x, y, height, mouseX, mouseY);
    }

    /** Whether the selected row is drawn with a box. */
    public void setShowSelectionBox(boolean show) {
        setHighlightSelected(show);
    }
}
