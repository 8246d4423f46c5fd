/*
 * Mutable holder pairing an integer index with an Item value; the fields start at 0 and null and
 * change only through their setters.
 */
package level;

import game.Item;

final public class Slot {
    public static transient boolean guardFlag;
    private transient int index;
    private transient Item value;

    public void setIndex(final int index) {
        this.index = index;
    }

    public Item getValue() {
        return this.value;
    }

    public void setValue(final Item value) {
        this.value = value;
    }

    public int getIndex() {
        return this.index;
    }
}
