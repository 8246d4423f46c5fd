// Stand-in for the host's dirt block: here only its variant property (plain dirt, coarse dirt or
// podzol, __.ToggleProperty$Mode: NORMAL, SECONDARY, UNSET), which the map item (__/MapItem), the farmland block and the
// biome top blocks (game/CipherText) set; and its snowy property, which the dirt state mapper
// (__/RenameKeyRule) drops from the model name of all but podzol.
// The block registry (Block.registerNaturalBlocksLast) sets both to the properties of __/ToggleProperty,
// the tree's dirt block (Blocks.DIRT).
package game;

import property.BooleanProperty;
import property.EnumProperty;

public class DirtBlock extends Block {
    public static EnumProperty VARIANT = EnumProperty.create("variant", __.ToggleProperty$Mode.class);
    public static BooleanProperty SNOWY = BooleanProperty.create("snowy");
}
