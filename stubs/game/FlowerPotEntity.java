// Stand-in for the host's flower pot block entity: the item planted in the pot and its data value
// (game/FlowerPotBlock). Plain: it holds both.
package game;

public class FlowerPotEntity extends TileEntity {
    private Item item;
    private int data;

    public FlowerPotEntity() {
    }

    public FlowerPotEntity(Item item, int data) {
        this.item = item;
        this.data = data;
    }

    public Item getItem() {
        return this.item;
    }

    public int getData() {
        return this.data;
    }

    public void setItem(Item item, int data) {
        this.item = item;
        this.data = data;
    }

    /** markDirty under game/FlowerPotBlock's name. */
    public void markChanged() {
        markDirty();
    }
}
