/*
 * Holds an item stack together with its slot index, both set in the constructor and read back
 * through getters.
 */
package __;

import game.ItemStack;

public final class Slot implements SlotInfo {
    private transient ItemStack stack;
    private transient int index;

    public Slot(ItemStack stack, int index) {
        this.stack = stack;
        this.index = index;
    }

    public strictfp ItemStack getStack() {return this.stack;}
    public strictfp int getIndex() {return this.index;}
}
