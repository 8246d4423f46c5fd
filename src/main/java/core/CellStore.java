/*
 * Extends Inventory with slot storage addressed either by flat index or by row and column. It adds
 * operations to swap, compact and clear entries, and to register players as listeners.
 */
package core;

import game.Inventory;
import game.Player;
import game.ItemStack;

public interface CellStore extends Inventory {

    void removeListener(final Player visitor);
    void setEntry(final int index, final ItemStack slot);
    int countAt(final int index);
    boolean contains(final int index, final ItemStack slot);
    void swap(final int index, final int other);
    boolean accepts(final Player visitor);
    ItemStack slotAt(final int row, final int col);
    boolean assertionsDisabled = false;
    void clearAll();
    ItemStack get(final int index);
    ItemStack slotAt(final int index);
    int size();
    void addListener(final Player visitor);
    int depth();
    void compact();
    int capacity();
}
