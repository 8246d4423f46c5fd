// Stand-in for the host's old log block (oak, spruce, birch and jungle logs): only its wood-type
// property, which trees and biomes set on the log state. Other names pointed here: LogBlock where
// its VARIANT is read (__/SwampTreeGenerator).
package game;

import property.EnumProperty;

public class OldLogBlock extends Block {
    public static final EnumProperty VARIANT = EnumProperty.create("variant", PlanksBlock.WoodType.class);

    public OldLogBlock() {
        super(Material.WOOD);
    }
}
