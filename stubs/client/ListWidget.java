// Stand-in for the host's GUI scrolling list: a column of rows (entries) inside a screen, with a
// selection and a scroll bar; its entries implement ListWidget.Entry. Plain: it holds its place
// and size and hands rows out; it draws and scrolls nothing.
// Other names pointed here: EntryList (its nested Entry: EntryList$Entry), Painter (__/AbstractComponent).
// The project's entries name the four entry hooks in several ways (drawEntry / draw / render / apply;
// mousePressed / onMousePressed / handleMouse / handleDrag / isHit / tryApply; mouseReleased /
// onMouseReleased / onClick / release / draw; setSelected / onSelected / updatePosition / onHover /
// update / apply); each entry overrides one name of each group and the other names lead to it.
package client;

public abstract class ListWidget {
    protected final GameClient client;
    protected int left;
    protected int top;
    protected int width;
    protected int height;
    protected int slotHeight;

    public ListWidget(GameClient client, int left, int top, int width, int height, int slotHeight) {
        this.client = client;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.slotHeight = slotHeight;
    }

    /** The number of rows. */
    protected abstract int getSize();

    /** The row at index. */
    public abstract Entry getEntry(int index);

    protected boolean isSelected(int index) {
        return false;
    }

    /** The x of the scroll bar: the list's right edge. */
    protected int getScrollBarX() {
        return this.left + this.width;
    }

    /** The width of a row. */
    public int getListWidth() {
        return this.width;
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
