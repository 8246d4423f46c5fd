package __;

import java.util.Random;
import game.World;

public final class SpawnRule extends Rule {
	@Override
	public int sample(final int iteration, final Random random) {
		// At iteration 0 or below there is one roll with no multiplier.
		if (iteration > 0) {
			// Only the first level is used; an empty set of levels makes next() throw
			// NoSuchElementException.
			final Kind kind = pickKind(getChildren().getLevels().iterator().next(), random, iteration);
			if (Kind.of(this) != kind) {
				// count is in -1..iteration and is clamped to 0, so the multiplier is
				// 1..iteration+1. With iteration 2, nextInt(4)-1 gives -1..2, so 1..3; -1 and 0
				// both give 1.
				final int count = random.nextInt(iteration + 2) - 1;
				
				return roll(random) * ((count < 0 ? 0 : count) + 1);
			} else return roll(random);
		} else return roll(random);
	}
	
	@Override
	public Kind pickKind(final World level, final Random random, final int iteration) {
		// The kind depends only on which rule this is; level, random and iteration are unused.
		if (this == Rules.COMMON) {
			return Kinds.COMMON_DROP;
		}
		if (this == Rules.RARE) {
			return Kinds.RARE_DROP;
		}
		if (this == Rules.CLUSTERED) {
			return Kinds.CLUSTER_DROP;
		}
		if (this == Rules.PRECIOUS) {
			return Kinds.PRECIOUS_DROP;
		}
		if (this == Rules.UNCOMMON) {
			return Kinds.UNCOMMON_DROP;
		}
		return Kind.of(this);
	}
	
	@Override
	public int roll(final Random random) {
		if (this == Rules.CLUSTERED) {
			// Clustered yields 4..8, every other rule 1.
			return 4 + random.nextInt(5);
		}
		return 1;
	}
	
	@Override
	public int limit(final World level) {
		if (this == Rules.CLUSTERED) {
			return Counts.LIMIT.count();
		}
		return 0;
	}
	
	@Override
	public int computeWeight(final Constants constants, final Settings settings) {
		return ((int) ((long) 2965973204L ^ (long) 2965973204L));
	}
	
	@Override
	public void generate(final Constants constants, final Settings settings, final World level, final float ambientPower, final int iteration) {
		super.generate(constants, settings, level, ambientPower, iteration);
		
		// Extra spawns happen only when the picked kind differs from this rule's own kind.
		if (pickKind(level, constants.random, iteration) != Kind.of(this))
			spawnExtra(
					constants, settings
					,
					this == Rules.COMMON ? Probability.roll(constants.random, 0, 2)
							: this == Rules.RARE ? Probability.roll(constants.random, 3, 7)
									: this == Rules.PRECIOUS ? Probability.roll(constants.random, 3, 7)
											: this == Rules.CLUSTERED ? Probability.roll(constants.random, 2, 5)
													: this == Rules.UNCOMMON ? Probability.roll(constants.random, 2, 5)
															: 0
					);
	}
	
	/*
	 * creation
	 */
	public SpawnRule(final Config config) {
		super(Defaults.DEFAULT, config);
		
		setTag(Tag.FEATURE);
	}
	
	public SpawnRule() {
		this(Defaults.DEFAULT.create());
	}
}
