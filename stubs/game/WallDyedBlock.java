// Stand-in for the host's wall banner block (Blocks.wallDyedBlock): its FACING property, the side of the
// wall it hangs on. Other names pointed here: WallDyedBlock (game/DyedBlockItem).
package game;

import property.DirectionProperty;

public class WallDyedBlock extends Block {
    public static final DirectionProperty FACING = DirectionProperty.create("facing");
}
