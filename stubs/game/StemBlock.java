// Stand-in for the host's stem block: the plant on farmland that grows a fruit block beside it.
// game/FarmlandBlock tests a block above it for this kind. Plain: a block with its two state properties.
package game;

public class StemBlock extends Block {
    /** The growth stage; __/DropHeaderRule and __/DropParamRule (its model mappers) leave it out once the stem bends.
     *  PLACEHOLDER: its name and range only outside knowledge could give: the field's name, the one value 0. */
    public static final property.IntegerProperty STAGE = property.IntegerProperty.create("stage", 0, 0);
    /** The side the grown stem bends to the fruit (UP while it grows). */
    public static final property.DirectionProperty FACING = property.DirectionProperty.create("facing");

    public StemBlock(Material material) {
        super(material);
    }
}
