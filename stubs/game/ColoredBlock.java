// Stand-in for the host's coloured block (stained clay, wool, carpet ...): its COLOR property, a dye colour.
// Other names pointed here: Feature.sand (__/BandedLayer, renamed there; the property its clay bands set).
package game;

import property.EnumProperty;

public class ColoredBlock extends Block {
    public static final EnumProperty COLOR = EnumProperty.create("color", DyeColor.class);

    public ColoredBlock(Material material) {
        super(material);
    }
}
