/*
 * Acts as the placeholder block for something a piston is moving, and hands most of its behaviour
 * to the PistonBlockEntity stored at the same position. Shape and bounds queries look up that
 * entity, read its carried state, direction and progress, flip progress when the move is reversed,
 * and shift the carried block's bounds along the direction. The block state holds a direction and
 * a head type. getFlags packs these into integer flags and createDefaultState unpacks them, with
 * bit 8 marking sticky. It drops nothing, gives no item, and cannot be replaced, pathed through or
 * hit by clip.
 */
package game;

import java.util.Random;
import game.World;
import game.TileEntity;
import game.BlockState;
import game.Block;
import world.BlockPos;
import game.Direction;
import game.Material;
import game.Blocks;
import __.HitResult;
import __.Vec3;
import __.WallBlock;
import geometry.BoundingBox;
import property.DirectionProperty;
import property.EnumProperty;
import unresolved.movingpistonblock.Movement;

public final class MovingPistonBlock extends Block
{
	public static transient DirectionProperty stage;

	public static transient EnumProperty side;
	
	/**
	 * This block must stay above FACING and TYPE. Static initializers run in text order, so those
	 * aliases read stage and side only after these assignments have run.
	 */
	static
	{
		stage = Blocks.stageProperty;
		side = Blocks.sideProperty;
	}

	/** stage and side under the names __/WallBlock uses. */
	public static final DirectionProperty FACING = stage;

	public static final EnumProperty TYPE = side;
	
	@Override
	public strictfp BoundingBox getShape(final World level, final BlockPos pos, final BlockState state)
	{
		// Without a PistonBlockEntity here there is nothing to measure, so the block has no shape.
		final PistonBlockEntity segment = this.findSegment(level, pos);
		if(segment == null)
			return null;
		
		float progress = segment.progress(0);
		// Progress is flipped for reversed moves, so a reading of 0.3 becomes 0.7 before it sizes
		// the box.
		if(segment.isReversed())
			progress = 1 - progress;
		return this.computeBox(level, pos, segment.getState(), progress, segment.getOffset());
	}
	
	@Override
	protected strictfp StateContainer createStateDefinition()
	{
		return new StateContainer(this, new Property[] {stage, side});
	}
	
	public static final strictfp TileEntity createSegment(final BlockState state, final Direction offset, final boolean movement, final boolean pido)
	{
		return new PistonBlockEntity(state, offset, movement, pido);
	}

	/** createSegment under the name __/WallBlock uses. */
	public static TileEntity newTileEntity(final BlockState state, final Direction offset, final boolean movement, final boolean pido)
	{
		return createSegment(state, offset, movement, pido);
	}
	
	@Override
	public strictfp boolean isSignalSource()
	{
		return false;
	}
	
	@Override
	public strictfp Item getItemDropped(final BlockState state, final Random random, final int value)
	{
		return null;
	}
	
	@Override
	public strictfp boolean isPathfindable(final World level, final BlockPos pos)
	{
		return false;
	}
	
	public strictfp BoundingBox computeBox(final World level, final BlockPos pos, final BlockState state, final float progress, final Direction offset)
	{
		final Block block = state.getBlock();
		// A carried state of this same block or of air yields no box. The self check also keeps
		// block.getShape below from calling back into this class.
		if(block == this)
			return null;
		
		if(block.getMaterial() == Material.AIR)
			return null;
		
		final BoundingBox bb = block.getShape(level, pos, state);
		if(bb == null)
			return null;

		// Only one face per axis moves. With dx 1 and progress 0.25, a unit box keeps minX 0 and
		// maxX drops to 0.75. With dx -1, minX rises to 0.25 instead. A zero component leaves that
		// axis unchanged.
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
		
		return new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
	}
	
	@Override
	public strictfp void onPlace(final World level, final BlockPos pos, final BlockState oldState)
	{
		// Looks one step from pos along the old state's stage direction. That neighbour is cleared
		// only when it is a WallBlock whose UP value is true.
		final BlockPos posBackward = pos.offset(((Direction) oldState.getValue(stage)).getOffset());
		final BlockState stateBackward = level.getBlockState(posBackward);
		if(!(stateBackward.getBlock() instanceof WallBlock))
			return;
		
		if(!(Boolean) stateBackward.getValue(WallBlock.UP))
			return;
		
		level.removeBlock(posBackward);
	}
	
	private strictfp PistonBlockEntity findSegment(final World level, final BlockPos pos)
	{
		final TileEntity tile = level.getBlockEntity(pos);
		if(tile instanceof PistonBlockEntity)
			return (PistonBlockEntity)tile;
		return null;
	}
	
	@Override
	public strictfp BlockState createDefaultState(final int flags)
	{
		final BlockState state = this.getDefaultState().setValue(stage, Blocks.stage(flags));
		// Bit 8 of the flags selects the sticky type, and the stage comes from the same flags
		// through Blocks.stage. getFlags packs them the reverse way.
		final PistonHeadBlock.Type type = (flags & 8) > 0 ? PistonHeadBlock.Type.STICKY : PistonHeadBlock.Type.DEFAULT;
		return state.setValue(side, type);
	}
	
	@Override
	public strictfp HitResult clip(final World level, final BlockPos pos, final Vec3 start, final Vec3 end)
	{
		return null;
	}
	
	@Override
	public strictfp boolean attemptMove(final World level, final BlockPos pos, final BlockState state, final Player direction, final Direction offset, final float min, final float max, final float speed)
	{
		// Only the server removes the block, and only when no block entity remains at pos. True
		// reports that the removal happened.
		if(level.clientSide)
			return false;

		if(level.getBlockEntity(pos) != null)
			return false;

		level.removeBlock(pos);
		
		return true;
	}

	public MovingPistonBlock()
	{
		super(Material.STONE);
		// The default state pairs stage ZERO with the plain head type, which getFlags turns into
		// the direction's flags with bit 8 clear.
		this.setDefaultState(this.stateDefinition.getBaseState().setValue(stage, Direction.ZERO).setValue(side, PistonHeadBlock.Type.DEFAULT));
		this.setStrength(-1);
	}
	
	@Override
	public strictfp Item getItem(final World level, final BlockPos pos)
	{
		return null;
	}
	
	@Override
	public strictfp boolean canBeReplaced(final World level, final BlockPos pos, final Direction offset)
	{
		return false;
	}
	
	@Override
	public strictfp int getFlags(final BlockState state)
	{
		// For example, a sticky state gets bit 8 on top of its direction's flags, so
		// createDefaultState reading the result picks STICKY again.
		int flags = ((Direction) state.getValue(stage)).getFlags();
		if(state.getValue(side) == PistonHeadBlock.Type.STICKY)
			flags |= 8;
		return flags;
	}
	
	@Override
	public strictfp void animateTick(final World level, final BlockPos pos, final BlockState exState, final float progress, final int value)
	{		
		// On the server, runs the carried block's own tick at this position, passing the carried
		// state.
		if(!level.clientSide)
		{
			final PistonBlockEntity segment = this.findSegment(level, pos);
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
		final PistonBlockEntity segment = this.findSegment(level, pos);
		if(segment == null)
			return;
		
		final Block block = segment.getState().getBlock();
		if(block == this || block.getMaterial() == Material.AIR)
			return;

		float progress = segment.progress(0);
		if(segment.isReversed())
			progress = 1 - progress;
		// Progress is kept only when the carried block is Movement.NORMAL or Movement.FIXED. For
		// any other block it is zeroed, so the bounds below equal the carried block's own.
		if(block != Movement.NORMAL && block != Movement.FIXED)
			progress = 0;

		// The carried block sets its bounds first, and the assignments below read them back
		// through its getters. Both min and max shift by direction times progress: dx 1 and
		// progress 0.5 move an X range of 0..1 to -0.5..0.5.
		block.updateNeighbours(level, pos);

		// take the moved block's bounds, shifted back by the remaining progress
		final Direction offset = segment.getOffset();
		
		this.minX = block.getBlockBoundsMinX() - offset.getDx()*progress;
		this.minY = block.getBlockBoundsMinY() - offset.getDy()*progress;
		this.minZ = block.getBlockBoundsMinZ() - offset.getDz()*progress;
		this.maxX = block.getBlockBoundsMaxX() - offset.getDx()*progress;
		this.maxY = block.getBlockBoundsMaxY() - offset.getDy()*progress;
		this.maxZ = block.getBlockBoundsMaxZ() - offset.getDz()*progress;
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
		// A piston entity here is told to finish instead of running the parent removal. Only other
		// cases reach super.onRemove.
		if(tile instanceof PistonBlockEntity)
			((PistonBlockEntity)tile).finish();
		else
			super.onRemove(level, pos, oldState);
	}
	
	@Override
	public strictfp boolean hasAnalogOutput()
	{
		return false;
	}
}
