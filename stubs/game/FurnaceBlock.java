// Stand-in for the host's furnace block (Blocks.IDLE_BLOCK unlit, Blocks.ACTIVE_BLOCK lit): here only
// its facing property (the side its front looks to), which game/PoweredVehicle (the furnace cart)
// sets on the block it shows. Other names pointed here: BlockProperties.ORIENTATION (game/PoweredVehicle).
package game;

import property.DirectionProperty;

public class FurnaceBlock extends Block {
    public static final DirectionProperty FACING = DirectionProperty.create("facing");
}
