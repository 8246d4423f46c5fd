/*
 * Container slot built from a menu's container that also keeps the owning menu and its index.
 */
package __;

public final class MenuSlot extends ContainerSlot {
    public SlotMenu owner;
    public int index;

    public MenuSlot(SlotMenu inOwner, int inIndex) {
        super(inOwner.getContainer());
        this.owner = inOwner;
        this.index = inIndex;
    }
}
