package core;

/**
 * slotAt has both a flat index form and a row and column form. Listeners are registered and
 * removed as Visitor objects.
 */
public interface CellStore extends Container {

    void removeListener(final Visitor visitor);
    void setEntry(final int index, final Slot slot);
    int countAt(final int index);
    boolean contains(final int index, final Slot slot);
    void swap(final int index, final int other);
    boolean accepts(final Visitor visitor);
    Slot slotAt(final int row, final int col);
    boolean assertionsDisabled = false;
    void clearAll();
    Slot get(final int index);
    Slot slotAt(final int index);
    int size();
    void addListener(final Visitor visitor);
    int depth();
    void compact();
    int capacity();
}
