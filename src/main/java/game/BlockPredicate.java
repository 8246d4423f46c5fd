/*
 * A Guava predicate that matches block states whose block is the given type, compared by
 * reference; null input yields false.
 */
package game;

import com.google.common.base.Predicate;

public final class BlockPredicate implements Predicate {

	public static final BlockPredicate of(Block type) {
		return new BlockPredicate(type);
	}

	private Block type;

	private BlockPredicate(Block type) {
		this.type = type;
	}

	@Override
	public boolean apply(Object input) {
		// A non-BlockState input throws ClassCastException.
		return test((BlockState) input);
	}

	public boolean test(BlockState input) {
		return input != null && input.getBlock() == type;
	}
}
