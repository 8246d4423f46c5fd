// Stand-in for the host's sign blocks: the standing sign (turned to one of 16 rotations) and the wall
// sign (facing away from the wall it hangs on), Blocks.standingSign and Blocks.wallSign. Plain: a
// block with those properties; it draws and drops nothing of its own.
package game;

import property.DirectionProperty;
import property.IntegerProperty;

public class SignBlock extends Block {
    public static final IntegerProperty ROTATION = IntegerProperty.create("rotation", 0, 15); // 0-15: game/PlacementCheck:103 (& 15)
    public static final DirectionProperty FACING = DirectionProperty.create("facing");
}
