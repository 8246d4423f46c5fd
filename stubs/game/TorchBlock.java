// Stand-in for the host's torch block: here only its facing property (the side of the block the
// torch leans on), which the village house __/WorldSegment sets from its own facing; game/WireBlock
// (the redstone torch) extends it and names the property POWER.
package game;

import property.DirectionProperty;

public class TorchBlock extends Block {
    public static final DirectionProperty FACING = DirectionProperty.create("facing");
    /** FACING under game/WireBlock's (the redstone torch's) name. */
    public static final DirectionProperty POWER = FACING;
}
