// Stand-in for the host's moving piston block's block entity. Plain: it holds the state of the block being
// moved, the direction of the move, whether the piston is extending and whether the head is drawn; the
// renderers that read it add what they call.
// Other names pointed here: TileEntityWall (__/WallBlock: getSide = the direction of the move, isBoundary =
// whether the piston is extending, resetBoundary = the move's end).
package game;

public class PistonBlockEntity extends TileEntity {
    private BlockState movedState;
    private Direction facing;
    private boolean extending;
    private boolean shouldHeadBeRendered;

    public PistonBlockEntity() {
    }

    public PistonBlockEntity(BlockState movedState, Direction facing, boolean extending, boolean shouldHeadBeRendered) {
        this.movedState = movedState;
        this.facing = facing;
        this.extending = extending;
        this.shouldHeadBeRendered = shouldHeadBeRendered;
    }

    /** The moved state, the direction and the extending flag under game/MovingPistonBlock's names. */
    public BlockState getState() {
        return movedState;
    }

    public Direction getOffset() {
        return getSide();
    }

    public boolean isReversed() {
        return isBoundary();
    }

    /** How far the move has gone at the given partial tick (0 to 1). The stand-in moves nothing: 0. */
    public float progress(float partialTicks) {
        return 0.0F;
    }

    /** resetBoundary under game/MovingPistonBlock's name. */
    public void finish() {
        resetBoundary();
    }

    public Direction getSide() {
        return facing;
    }

    public boolean isBoundary() {
        return extending;
    }

    /** Ends the move at once. The stand-in moves nothing (the moved block is placed by the engine), so
     *  there is nothing to finish. */
    public void resetBoundary() {
    }
}
