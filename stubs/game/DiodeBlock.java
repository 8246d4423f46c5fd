// Stand-in for the host's base of the one-way redstone blocks (the tree's repeater, __/Encoded): a flat
// block facing one way, powered or not, with the hooks its subclasses fill (the delay, the powered and
// unpowered states, whether a side neighbour counts as an input). Plain: it holds the powered flag,
// reads the side neighbours' power and tells its neighbours of a change; it schedules no ticks and
// switches nothing itself.
package game;

import property.DirectionProperty;
import world.BlockPos;

public abstract class DiodeBlock extends Block {
    public static final DirectionProperty facingProperty = DirectionProperty.create("facing");
    protected final boolean powered;

    protected DiodeBlock(boolean powered) {
        super(Material.CIRCUITS);
        this.powered = powered;
    }

    protected abstract int getDelay(BlockState state);

    protected abstract BlockState getPoweredState(BlockState state);

    protected abstract BlockState getUnpoweredState(BlockState state);

    /** Whether a side neighbour of this block counts as an input. */
    protected boolean isAlternateInput(Block block) {
        return false;
    }

    /** Whether no side input powers the block at pos. */
    public boolean isSideUnpowered(BlockAccess world, BlockPos pos, BlockState state) {
        return getSidePower(world, pos, state) <= 0;
    }

    /** The strongest power the two side neighbours give towards the block at pos. */
    protected int getSidePower(BlockAccess world, BlockPos pos, BlockState state) {
        Direction facing = (Direction) state.getValue(facingProperty);
        Direction left = facing.rotateY();
        Direction right = left.getOpposite();
        return Math.max(world.getPower(pos.offset(left), left), world.getPower(pos.offset(right), right));
    }

    /** Tells the blocks around pos that this block changed (public: Block's breakBlock form of the name is). */
    public void notifyNeighbors(World world, BlockPos pos, BlockState state) {
        world.notifyNeighborsOfStateChange(pos, this);
    }

    public static boolean isDiodeBlock(Block block) {
        return block instanceof DiodeBlock;
    }
}
