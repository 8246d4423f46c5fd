// Stand-in for the host's armour item: an item worn in one armour slot that gives armour points.
// Plain: it holds and returns state.
package game;

public class ArmorItem extends Item {
    public final int armorType;
    public final int slotType;
    public final int armorValue;
    public final int renderIndex;
    /** The names of the icons drawn in the four empty armour slots (not known here: none). */
    public static final String[] NAMES = new String[4];

    public ArmorItem(int renderIndex, int armorType, int armorValue) {
        this.renderIndex = renderIndex;
        this.armorType = this.slotType = armorType;
        this.armorValue = armorValue;
    }

    /** The name of the material the item is made of ("" when it has none); game/Furnace compares it. */
    protected String skinId = "";

    public String getSkinId() {
        return this.skinId;
    }
}
