// Stand-in for the host's GUI slot list under the hook names game/EntryListView uses (getSize, drawSlot,
// drawBackground, setShowSelectionBox): built on the tree's own slot list gui/ScrollableList, whose hooks
// (getEntryCount, drawEntry, updateHover, setHighlightSelected) lead to them; and under client/TextPanel's
// names (onEntryClicked, onHeaderClicked, drawTooltips, setSelectionVisible, getSlotAt, game) and
// client/LayerScreen$LayerList's (slotCount, render, setSlot, reset, height).
// Other names pointed here: ScrollingList (game/EntryListView), SlotList (client/TextPanel, client/LayerScreen$LayerList).
package game;

import client.GameClient;
import gui.ScrollableList;

public abstract class ScrollingList extends ScrollableList {

    /** The client (ScrollableList's window) under client/TextPanel's name. */
    protected GameClient game;

    public ScrollingList(GameClient client, int width, int height, int top, int bottom, int slotHeight) {
        super(client, width, height, top, bottom, slotHeight);
        this.game = client;
    }

    /** The number of rows (slotCount under client/LayerScreen$LayerList's name). */
    protected int getSize() {
        return slotCount();
    }

    protected int slotCount() {
        return 0;
    }

    /** Draws the screen behind the list (reset under client/LayerScreen$LayerList's name). */
    protected void drawBackground() {
        reset();
    }

    protected void reset() {
    }

    /** Draws the row at index. */
    protected void drawSlot(int index, int x, int y, int height, int mouseX, int mouseY) {
        render(index, x, y, height, mouseX, mouseY);
    }

    /** drawSlot under client/LayerScreen$LayerList's name. */
    protected void render(int index, int x, int y, int height, int mouseX, int mouseY) {
    }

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

    // ---- the hooks under client/TextPanel's names ----

    @Override
    protected void elementClicked(int index, boolean doubleClick, int mouseX, int mouseY) {
        onEntryClicked(index, doubleClick, mouseX, mouseY);
    }

    /** A click on the row at index (setSlot under client/LayerScreen$LayerList's name). */
    protected void onEntryClicked(int index, boolean doubleClick, int mouseX, int mouseY) {
        setSlot(index, doubleClick, mouseX, mouseY);
    }

    protected void setSlot(int index, boolean doubleClick, int mouseX, int mouseY) {
    }

    /** The scroll bar's x (height under client/LayerScreen$LayerList's name). */
    @Override
    protected int getTopPadding() {
        return height();
    }

    protected int height() {
        return super.getTopPadding();
    }

    @Override
    protected void drawSlotOverlay(int x, int y) {
        onHeaderClicked(x, y);
    }

    /** A click on the header at (x, y) relative to it. */
    protected void onHeaderClicked(int x, int y) {
    }

    @Override
    protected void drawOverlay(int mouseX, int mouseY) {
        drawTooltips(mouseX, mouseY);
    }

    /** Draws over the list once it is drawn (the tooltips). */
    protected void drawTooltips(int mouseX, int mouseY) {
    }

    /** setShowSelectionBox under client/TextPanel's name. */
    protected void setSelectionVisible(boolean show) {
        setShowSelectionBox(show);
    }

    /** The row at the point (-1: none). */
    public int getSlotAt(int mouseX, int mouseY) {
        return getEntryAt(mouseX, mouseY);
    }
}
