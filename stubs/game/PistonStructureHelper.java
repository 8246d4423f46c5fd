// Stand-in for the host's piston structure helper: for a piston at a position, facing a side and extending
// or retracting, the blocks the move pushes and the blocks it breaks, and whether the move can be made.
// Working these out is the engine's: the stand-in finds none, and a move it has not checked is not made
// (canMove false). Other names pointed here: WallShapeBuilder (__/WallBlock; its isPost = canMove).
package game;

import java.util.ArrayList;
import java.util.List;

import world.BlockPos;

public class PistonStructureHelper {
    private final World world;
    private final BlockPos pistonPos;
    private final Direction facing;
    private final boolean extending;
    private final List<BlockPos> toMove = new ArrayList<>();
    private final List<BlockPos> toDestroy = new ArrayList<>();

    public PistonStructureHelper(World world, BlockPos pistonPos, Direction facing, boolean extending) {
        this.world = world;
        this.pistonPos = pistonPos;
        this.facing = facing;
        this.extending = extending;
    }

    public boolean canMove() {
        return false;
    }

    public boolean isPost() {
        return canMove();
    }

    public List<BlockPos> getBlocksToMove() {
        return toMove;
    }

    public List<BlockPos> getBlocksToDestroy() {
        return toDestroy;
    }
}
