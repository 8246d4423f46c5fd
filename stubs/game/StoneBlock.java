// Stand-in for the host's stone block: here only its variant property (game.StoneBlock$Variant), which
// the map item (__/MapItem) and game/Decryptor set. The tree's own __/StoneBlock (a plain block of stone
// material without variants) is another class.
package game;

import property.EnumProperty;

public class StoneBlock extends Block {
    public static final EnumProperty VARIANT = EnumProperty.create("variant", StoneBlock$Variant.class);
}
