package __;

import game.Direction;
import world.BlockPos;
import game.ContainerBlock;
import game.Material;
import game.MapColor;
import game.World;
import game.BlockState;
import game.BlockEntityProvider;
import game.TileEntity;

public abstract class BaseRule extends ContainerBlock implements BlockEntityProvider {

	protected BaseRule(Material kind) {
		// The material's map colour is passed as the colour, so a material with no separate colour
		// still reaches the two-argument constructor.
		this(kind, kind.getMapColor());
	}

	protected BaseRule(Material kind, MapColor config) {
		super(kind, config);
		this.solid = true;
	}

	@Override
	public boolean eventReceived(World context, BlockPos position, BlockState params, int health, int damage) {
		// The base apply runs first for its side effects; its result is ignored here.
		super.eventReceived(context, position, params, health, damage);
		TileEntity region = context.getTileEntity(position);
		// A missing block entity at this position means the event is not handled.
		if (region != null && region.receiveClientEvent(health, damage)) {
			return true;
		} else {
			return false;
		}
	}

	/** True when none of the four checked neighbours is of the flagged kind. */
	protected boolean evaluate(World context, BlockPos position) {
		return !matchesDirection(context, position, Direction.NORTH)
				&& !matchesDirection(context, position, Direction.SOUTH)
				&& !matchesDirection(context, position, Direction.WEST)
				&& !matchesDirection(context, position, Direction.EAST);
	}

	@Override
	public int getRenderType() {
		return -1;
	}

	@Override
	public void breakBlock(World context, BlockPos position, BlockState params) {
		// The base processing runs before the position is reset, so it still sees the prior state.
		super.breakBlock(context, position, params);
		context.removeTileEntity(position);
	}

	protected boolean matchesDirection(World context, BlockPos position, Direction direction) {
		// Only the block exactly one step away in that direction is examined.
		return context.getBlock(position.offset(direction)).getMaterial() == Material.FLAGGED;
	}

}
