package client;

/**
 * Works on one slot of a RenderContext; every node read and write goes through the context using
 * that slot.
 */
public class Cell {

    public int width;
    public int height;
    public int extra;
    public RenderContext context;
    private int slot;

    public Cell(RenderContext context, int modelSlot, int wid, int hei) {
        super();
        this.context = context;
        this.slot = modelSlot;
        this.width = wid;
        this.height = hei;
    }

    public boolean isEmpty() {
        return true;
    }

    public Element getNode() {
        return this.context.getNode(this.slot);
    }

    public boolean hasNode() {
        return this.getNode() != null;
    }

    public boolean isValid(Element node) {
        return true;
    }

    public boolean handles(Event e) {
        return true;
    }

    /**
     * onChange fires only for two non-null nodes of equal type whose count grew, e.g. 3 to 5 gives
     * change 2.
     */
    public void adjust(Element n1, Element n2) {
        if (n1 == null || n2 == null) return;
        if (n1.getType() != n2.getType()) return;
        int diff = n2.count - n1.count;
        if (diff > 0) {
            onChange(n1, diff);
        }
    }

    public int sizeOf(Element node) {
        return this.getSize();
    }

    public String describe() {
        return null;
    }

    public void onEvent(Event e, Element modified) {
        this.refresh();
    }

    public Element getNodeAt(int index) {
        return this.context.getNodeAt(this.slot, index);
    }

    protected void onAttach(Element at) {
    }

    protected void onChange(Element modified, int change) {
    }

    /**
     * Stores the node, then refreshes the whole context.
     */
    public void setNode(Element node) {
        this.context.setNode(this.slot, node);
        this.refresh();
    }

    public boolean matches(RenderContext context,
            int location) {
        // Compares the context by identity, not equals.
        return context == this.context && location == this.slot;
    }

    public void refresh() {
        this.context.refresh();
    }

    public int getSize() {
        return this.context.getSize();
    }
}
