package __;

public final class MenuSlot extends SlotBase {
    public Menu owner;
    public int index;

    /**
     * Backed by the owner's container; index is stored as given.
     */
    public MenuSlot(Menu inOwner, int inIndex) {
        super(inOwner.getContainer());
        this.owner = inOwner;
        this.index = inIndex;
    }
}
