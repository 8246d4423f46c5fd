// Stand-in for the host's dirt block: here only its variant property (plain dirt, coarse dirt or
// podzol, game.DirtBlock$Variant), which the map item (__/MapItem), the farmland block and the
// biome top blocks (game/CipherText) set.
package game;

import property.EnumProperty;

public class DirtBlock extends Block {
    public static final EnumProperty VARIANT = EnumProperty.create("variant", DirtBlock$Variant.class);
}
