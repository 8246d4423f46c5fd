// Stand-in for the host's armour item: an item worn in one armour slot that gives armour points.
// Plain: it holds and returns state.
package game;

public class ArmorItem extends Item {
    public final int armorType;
    public final int slotType;
    public final int armorValue;
    public final int renderIndex;

    public ArmorItem(int renderIndex, int armorType, int armorValue) {
        this.renderIndex = renderIndex;
        this.armorType = this.slotType = armorType;
        this.armorValue = armorValue;
    }
}
