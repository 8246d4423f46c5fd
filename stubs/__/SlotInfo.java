// Stand-in for the interface of an item slot reference: the stack it holds and the slot's index
// (__/Slot implements it).
package __;

import game.ItemStack;

public interface SlotInfo {
    ItemStack getStack();

    int getIndex();
}
