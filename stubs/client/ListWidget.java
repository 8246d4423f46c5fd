// Stand-in for the host's GUI scrolling list of entries: a column of rows (entries) inside a screen,
// built on the tree's own list widget gui/ScrollableList (which draws, scrolls and picks rows). Each row
// is a ListWidget.Entry that draws itself and takes the clicks on it.
// Other names pointed here: EntryList (its nested Entry: EntryList$Entry), Painter (__/AbstractComponent).
// The project's entries name the four entry hooks in several ways (drawEntry / draw / render / apply;
// mousePressed / onMousePressed / handleMouse / handleDrag / isHit / tryApply; mouseReleased /
// onMouseReleased / onClick / release / draw; setSelected / onSelected / updatePosition / onHover /
// update / apply); each entry overrides one name of each group and the other names lead to it.
package client;

import gui.ScrollableList;

public abstract class ListWidget extends ScrollableList {

    public ListWidget(GameClient client, int width, int height, int top, int bottom, int slotHeight) {
        super(client, width, height, top, bottom, slotHeight);
    }

    /** The number of rows. */
    protected abstract int getSize();

    /** The row at index. */
    public abstract Entry getEntry(int index);

    @Override
    protected int getEntryCount() {
        return getSize();
    }

    @Override
    protected boolean isSelected(int index) {
        return false;
    }

    /** A row is drawn by its entry, as wide as the list's rows; selected when the mouse is on it. */
    @Override
    protected void drawEntry(int index, int x, int y, int height, int mouseX, int mouseY) {
        getEntry(index).drawEntry(index, x, y, getListWidth(), height, mouseX, mouseY, getEntryAt(mouseX, mouseY) == index);
    }

    /** A row outside the visible part is told its place. */
    @Override
    protected void drawEntryBackground(int index, int x, int y) {
        getEntry(index).setSelected(index, x, y);
    }

    @Override
    protected void updateHover() {
    }

    /** Clicks go to the entries (mouseClicked), not to the list's own row click. */
    @Override
    protected void elementClicked(int index, boolean doubleClick, int mouseX, int mouseY) {
    }

    /** The x of the scroll bar (the list's getTopPadding). */
    protected int getScrollBarX() {
        return super.getTopPadding();
    }

    @Override
    protected int getTopPadding() {
        return getScrollBarX();
    }

    /** The width of a row (the list's getThumbWidth). */
    public int getListWidth() {
        return super.getThumbWidth();
    }

    @Override
    public int getThumbWidth() {
        return getListWidth();
    }

    /** The x where rows begin. */
    protected int getRowLeft() {
        return this.left + this.width / 2 - getListWidth() / 2 + 2;
    }

    /** A press on a row goes to its entry, with the point relative to the row; true when it took it. */
    public boolean mouseClicked(int mouseX, int mouseY, int button) {
        if (isHoveringEntry(mouseY)) {
            int index = getEntryAt(mouseX, mouseY);
            if (index >= 0) {
                int relX = mouseX - getRowLeft();
                // the rows start 4 below the top, as gui/ScrollableList:180,497 reckons them
                int relY = mouseY - this.top + getScrollAmount() - index * this.slotHeight - this.headerHeight - 4;
                if (getEntry(index).mousePressed(index, mouseX, mouseY, button, relX, relY)) {
                    setPressed(false);
                    return true;
                }
            }
        }
        return false;
    }

    /** A release goes to every entry, with the point relative to its row. */
    public boolean mouseReleased(int mouseX, int mouseY, int button) {
        for (int index = 0; index < getSize(); ++index) {
            int relX = mouseX - getRowLeft();
            int relY = mouseY - this.top + getScrollAmount() - index * this.slotHeight - this.headerHeight - 4;
            getEntry(index).mouseReleased(index, mouseX, mouseY, button, relX, relY);
        }
        setPressed(true);
        return false;
    }

    public interface Entry {

        default void drawEntry(int slot, int x, int y, int width, int height, int mouseX, int mouseY, boolean selected) {
            draw(slot, x, y, width, height, mouseX, mouseY, selected);
        }

        default void draw(int slot, int x, int y, int width, int height, int mouseX, int mouseY, boolean selected) {
            render(slot, x, y, width, height, mouseX, mouseY, selected);
        }

        default void render(int slot, int x, int y, int width, int height, int mouseX, int mouseY, boolean selected) {
            apply(slot, x, y, width, height, mouseX, mouseY, selected);
        }

        default void apply(int slot, int x, int y, int width, int height, int mouseX, int mouseY, boolean selected) {
            drawEntry(slot, x, y, width, height, mouseX, mouseY, selected);
        }

        default boolean mousePressed(int slot, int x, int y, int button, int relX, int relY) {
            return onMousePressed(slot, x, y, button, relX, relY);
        }

        default boolean onMousePressed(int slot, int x, int y, int button, int relX, int relY) {
            return handleMouse(slot, x, y, button, relX, relY);
        }

        default boolean handleMouse(int slot, int x, int y, int button, int relX, int relY) {
            return handleDrag(slot, x, y, button, relX, relY);
        }

        default boolean handleDrag(int slot, int x, int y, int button, int relX, int relY) {
            return isHit(slot, x, y, button, relX, relY);
        }

        default boolean isHit(int slot, int x, int y, int button, int relX, int relY) {
            return tryApply(slot, x, y, button, relX, relY);
        }

        default boolean tryApply(int slot, int x, int y, int button, int relX, int relY) {
            return mousePressed(slot, x, y, button, relX, relY);
        }

        default void mouseReleased(int slot, int x, int y, int button, int relX, int relY) {
            onMouseReleased(slot, x, y, button, relX, relY);
        }

        default void onMouseReleased(int slot, int x, int y, int button, int relX, int relY) {
            onClick(slot, x, y, button, relX, relY);
        }

        default void onClick(int slot, int x, int y, int button, int relX, int relY) {
            release(slot, x, y, button, relX, relY);
        }

        default void release(int slot, int x, int y, int button, int relX, int relY) {
            draw(slot, x, y, button, relX, relY);
        }

        default void draw(int slot, int x, int y, int button, int relX, int relY) {
            mouseReleased(slot, x, y, button, relX, relY);
        }

        default void setSelected(int slot, int x, int y) {
            onSelected(slot, x, y);
        }

        default void onSelected(int slot, int x, int y) {
            updatePosition(slot, x, y);
        }

        default void updatePosition(int slot, int x, int y) {
            onHover(slot, x, y);
        }

        default void onHover(int slot, int x, int y) {
            update(slot, x, y);
        }

        default void update(int slot, int x, int y) {
            apply(slot, x, y);
        }

        default void apply(int slot, int x, int y) {
            setSelected(slot, x, y);
        }
    }
}
