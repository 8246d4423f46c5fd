// Stand-in for the host's moving piston block (the block that stands where a piston moves blocks): its facing
// and piston type properties, and the block entity it makes for a move. Plain: the properties, and a
// PistonBlockEntity holding what it is given.
// Other names pointed here: WallProperties (__/WallBlock; its UP = FACING, SIDE = TYPE, getShape = newTileEntity).
package game;

import property.DirectionProperty;
import property.EnumProperty;

public final class MovingPistonBlock {
    public static final DirectionProperty FACING = DirectionProperty.create("facing");
    public static final EnumProperty TYPE = EnumProperty.create("type", PistonHeadBlock.Type.class);

    private MovingPistonBlock() {
    }

    public static TileEntity newTileEntity(BlockState movedState, Direction facing, boolean extending, boolean shouldHeadBeRendered) {
        return new PistonBlockEntity(movedState, facing, extending, shouldHeadBeRendered);
    }
}
