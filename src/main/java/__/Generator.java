package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;

public final class Generator extends BaseGenerator
{
	public static transient boolean guardFlag98;
	private static transient SeedHolder seeds;
	private static transient long cipherSeed;

	@Override
	public strictfp void generate(final Context context, final Random random, final Grid grid) {
		long mixedSeed = cipherSeed ^ (0xc95f552d21930d8cL ^ 0xc95f7a83b65189bfL);
		String[] strings = FlowState.current();
		this.tracker.initialize(TrackerMode.DENSE);
		int i = 0;
		int checkBound;
		if (strings != null) {
			checkBound = 0;
		}
		else {
			checkBound = 1;
		}
		while (true) {
			if (checkBound != 0) {
				if (i >= 7) {
					super.generate(context, random, grid);
					return;
				}
				checkBound = 0;
				continue;
			}
			final int nextInt = random.nextInt(16) + 8;
			final int nextInt2 = random.nextInt(16) + 8;
			final int nextInt3 = random.nextInt(context.heightAt(grid.at(nextInt, 0, nextInt2)).getLevel() + 32);
			this.tracker.apply(context, random, grid.at(nextInt, nextInt3, nextInt2));
			i++;
			checkBound = 1;
		}
	}

	private static final strictfp FlowException rethrow(final FlowException exception) {
		return exception;
	}

	@Override
	public strictfp Choice pick(final Random random) {
		long mixedSeed = cipherSeed ^ (0x9cfc9db0e8b588a0L ^ 0x9cfc9cc8ff0c3f3dL);
		Choice choice;
		try {
			if (random.nextInt(5) > 0) {
				choice = Generator.seeds;
				if (guardFlag98) {
					throw null;
				}
				return choice;
			}
		}
		catch (FlowException e) {
			throw rethrow(e);
		}
		choice = this.fallback;
		return choice;
	}

	@Override
	protected strictfp BaseGenerator createLayer(final int n) {
		final BaseGenerator generatorLayer = new GeneratorLayer(n, this);
		generatorLayer.scaleA = (this.scaleA + 1.0F) * 0.5F;
		generatorLayer.scaleB = this.scaleB * 0.5F + 0.3F;
		generatorLayer.scaleC = this.scaleC * 0.5F + 1.2F;
		return generatorLayer;
	}

	protected Generator(final int n) {
		super(n);
		this.layers.add(new BlockSpec(Block.class, 1, 2, 6));
		this.params.minCount = 1;
		this.params.maxCount = 4;
		this.params.stepSize = 20;
	}

	static {
		Generator.cipherSeed = Bootstrap2.combine(0xba0dde8ad6cef14fL ^ 0x81e70607d0cf056fL,
				0xee383dd9bae94f3eL ^ 0x7839dafca3ad7b95L, MethodHandles.lookup().lookupClass())
				.update(0x42882370a40b55bdL ^ 0x428852a29cdf53f2L);
		Generator.seeds = new SeedHolder(false);
	}
}
