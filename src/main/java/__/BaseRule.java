package __;

import game.Direction;
import world.BlockPos;

public abstract class BaseRule extends AbstractRule implements Rule {

	protected BaseRule(Kind kind) {
		// The kind's id is passed as the config, so a kind with no separate config still reaches
		// the two-argument constructor.
		this(kind, kind.getId());
	}

	protected BaseRule(Kind kind, Config config) {
		super(kind, config);
		this.solid = true;
	}

	@Override
	public boolean apply(Context context, BlockPos position, Params params, int health, int damage) {
		// The base apply runs first for its side effects; its result is ignored here.
		super.apply(context, position, params, health, damage);
		Region region = context.getRegion(position);
		// Missing region at this position means the rule does not apply.
		if (region != null && region.contains(health, damage)) {
			return true;
		} else {
			return false;
		}
	}

	/** True when none of the four checked neighbours is of the flagged kind. */
	protected boolean evaluate(Context context, BlockPos position) {
		return !matchesDirection(context, position, Direction.NORTH)
				&& !matchesDirection(context, position, Direction.SOUTH)
				&& !matchesDirection(context, position, Direction.WEST)
				&& !matchesDirection(context, position, Direction.EAST);
	}

	@Override
	public int getPriority() {
		return -1;
	}

	@Override
	public void process(Context context, BlockPos position, Params params) {
		// The base processing runs before the position is reset, so it still sees the prior state.
		super.process(context, position, params);
		context.reset(position);
	}

	protected boolean matchesDirection(Context context, BlockPos position, Direction direction) {
		// Only the block exactly one step away in that direction is examined.
		return context.getBlock(position.offset(direction)).getState().getKind() == Kind.FLAGGED;
	}

}
