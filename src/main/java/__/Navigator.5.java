package __;

import java.util.Random;
import game.World;
import game.TileEntity;
import game.BlockState;
import game.Block;
import world.BlockPos;
import game.Direction;
import game.Material;
import game.Blocks;

public final class Navigator extends Behavior
{
	public static transient IntegerProperty stage;

	public static transient EnumProperty side;
	
	static
	{
		// Taken from Blocks so that states built there use the same properties.
		stage = Blocks.stageProperty;
		side = Blocks.sideProperty;
	}
	
	@Override
	public strictfp Box getShape(final World level, final BlockPos pos, final BlockState state)
	{
		final Segment segment = this.findSegment(level, pos);
		if(segment == null)
			return null;
		
		float progress = segment.progress(0);
		// A reversed segment runs the other way, so progress 0.3 counts as 0.7.
		if(segment.isReversed())
			progress = 1 - progress;
		return this.computeBox(level, pos, segment.getState(), progress, segment.getOffset());
	}
	
	@Override
	protected strictfp StateDefinition createStateDefinition()
	{
		return new StateDefinition(this, new Property[] {stage, side});
	}
	
	public static final strictfp TileEntity createSegment(final BlockState state, final Offset offset, final boolean movement, final boolean pido)
	{
		return new Segment(state, offset, movement, pido);
	}
	
	@Override
	public strictfp boolean isSignalSource()
	{
		return false;
	}
	
	@Override
	public strictfp Container createContainer(final BlockState state, final Random random, final int value)
	{
		return null;
	}
	
	@Override
	public strictfp boolean isPathfindable(final World level, final BlockPos pos)
	{
		return false;
	}
	
	/**
	 * Returns null when the carried state is this block, is air or has no shape; otherwise the
	 * result is the carried block's box, cut back along the movement.
	 */
	public strictfp Box computeBox(final World level, final BlockPos pos, final BlockState state, final float progress, final Offset offset)
	{
		final Block block = state.getBlock();
		if(block == this)
			return null;
		
		if(block.getMaterial() == Material.AIR)
			return null;
		
		final Box bb = block.getShape(level, pos, state);
		if(bb == null)
			return null;

		// With dx 1 and progress 0.25, a box with maxX 1 ends at 0.75; with dx -1, a minX of 0
		// becomes 0.25.
		double minX = bb.minX;
		double minY = bb.minY;
		double minZ = bb.minZ;
		double maxX = bb.maxX;
		double maxY = bb.maxY;
		double maxZ = bb.maxZ;
		
		// shift the side facing away from the movement back by the remaining progress
		if(offset.getDx() < 0)
			minX -= offset.getDx()*progress;
		else
			maxX -= offset.getDx()*progress;

		if(offset.getDy() < 0)
			minY -= offset.getDy()*progress;
		else
			maxY -= offset.getDy()*progress;

		if(offset.getDz() < 0)
			minZ -= offset.getDz()*progress;
		else
			maxZ -= offset.getDz()*progress;
		
		return new Box(minX, minY, minZ, maxX, maxY, maxZ);
	}
	
	@Override
	public strictfp void onPlace(final World level, final BlockPos pos, final BlockState oldState)
	{
		// The stage value gives the offset to the block behind; only an extended Sticky there is
		// removed.
		final BlockPos posBackward = pos.offset(((Offset) oldState.getValue(stage)).getOffset());
		final BlockState stateBackward = level.getBlockState(posBackward);
		if(!(stateBackward.getBlock() instanceof Sticky))
			return;
		
		if(!(Boolean) stateBackward.getValue(Sticky.extended))
			return;
		
		level.removeBlock(posBackward);
	}
	
	private strictfp Segment findSegment(final World level, final BlockPos pos)
	{
		final TileEntity tile = level.getBlockEntity(pos);
		if(tile instanceof Segment)
			return (Segment)tile;
		return null;
	}
	
	@Override
	public strictfp BlockState createDefaultState(final int flags)
	{
		final BlockState state = this.getDefaultState().setValue(stage, Blocks.stage(flags));
		// Bit 8 of flags picks the positive side, and getFlags sets that same bit again, so both
		// must keep using 8.
		final Blocks.Side type = (flags & 8) > 0 ? Blocks.Side.POSITIVE : Blocks.Side.NEGATIVE;
		return state.setValue(side, type);
	}
	
	@Override
	public strictfp Interaction clip(final World level, final BlockPos pos, final Vec3 start, final Vec3 end)
	{
		return null;
	}
	
	@Override
	public strictfp boolean attemptMove(final World level, final BlockPos pos, final BlockState state, final Direction direction, final Offset offset, final float min, final float max, final float speed)
	{
		// Only the server moves it, and only when no block entity is at this position; moving
		// means removing the block.
		if(level.clientSide)
			return false;

		if(level.getBlockEntity(pos) != null)
			return false;

		level.removeBlock(pos);
		
		return true;
	}

	public Navigator()
	{
		super(Material.STONE);
		this.setDefaultState(this.stateDefinition.getBaseState().setValue(stage, Offset.ZERO).setValue(side, Blocks.Side.NEGATIVE));
		this.setStrength(-1);
	}
	
	@Override
	public strictfp Container getContainer(final World level, final BlockPos pos)
	{
		return null;
	}
	
	@Override
	public strictfp boolean canBeReplaced(final World level, final BlockPos pos, final Offset offset)
	{
		return false;
	}
	
	@Override
	public strictfp int getFlags(final BlockState state)
	{
		int flags = ((Offset) state.getValue(stage)).getFlags();
		if(state.getValue(side) == Blocks.Side.POSITIVE)
			flags |= 8;
		return flags;
	}
	
	@Override
	public strictfp void animateTick(final World level, final BlockPos pos, final BlockState exState, final float progress, final int value)
	{		
		if(!level.clientSide)
		{
			// On the server, each animation tick is passed on as a tick to the carried state's
			// block at this position.
			final Segment segment = this.findSegment(level, pos);
			if(segment != null)
			{
				final BlockState state = segment.getState();
				state.getBlock().tick(level, pos, state, 0);
			}
		}
	}
	
	@Override
	public strictfp TileEntity newBlockEntity(final World level, final int value)
	{
		return null;
	}
	
	@Override
	public strictfp void updateNeighbours(final World level, final BlockPos pos)
	{
		final Segment segment = this.findSegment(level, pos);
		if(segment == null)
			return;
		
		final Block block = segment.getState().getBlock();
		if(block == this || block.getMaterial() == Material.AIR)
			return;

		float progress = segment.progress(0);
		if(segment.isReversed())
			progress = 1 - progress;
		// Only NORMAL and FIXED blocks are shifted by progress; any other block keeps its own
		// values.
		if(block != Movement.NORMAL && block != Movement.FIXED)
			progress = 0;

		block.updateNeighbours(level, pos);

		// take the moved block's bounds, shifted back by the remaining progress
		final Offset offset = segment.getOffset();
		
		// Each value moves against the offset by progress, e.g. getX 2, dx 1 and progress 0.5 give
		// 1.5.
		this.velX = block.getX() - offset.getDx()*progress;
		this.velY = block.getY() - offset.getDy()*progress;
		this.velZ = block.getZ() - offset.getDz()*progress;
		this.accX = block.getAccX() - offset.getDx()*progress;
		this.accY = block.getAccY() - offset.getDy()*progress;
		this.accZ = block.getAccZ() - offset.getDz()*progress;
	}
	
	@Override
	public strictfp void neighborChanged(final World level, final BlockPos pos, final BlockState state, final Block blockIn)
	{
		if(!level.clientSide)
			level.getBlockEntity(pos);
	}
	
	@Override
	public strictfp void onRemove(final World level, final BlockPos pos, final BlockState oldState)
	{
		final TileEntity tile = level.getBlockEntity(pos);
		// A Segment is finished in place of the default removal, so super runs only when there is
		// none.
		if(tile instanceof Segment)
			((Segment)tile).finish();
		else
			super.onRemove(level, pos, oldState);
	}
	
	@Override
	public strictfp boolean hasAnalogOutput()
	{
		return false;
	}
}
