/*
 * Defines a biome with horse spawns, and a decorator set to 1 tree, 4 flowers and 20 grass per
 * chunk. Its tree choice mostly returns one shared SavannaTreeGenerator. Before the normal
 * decoration it makes seven tall-grass placements near the chunk position. createLayer derives a
 * GeneratorLayer variant whose height, variation and temperature are computed from this biome's
 * values.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import game.AbstractTreeGenerator;
import game.Biome;
import game.DoublePlantBlock;
import game.HorseEntity;
import game.SavannaTreeGenerator;
import game.World;
import world.BlockPos;

public final class Generator extends Biome
{
	public static transient boolean guardFlag98;
	private static transient AbstractTreeGenerator seeds;
	private static transient long cipherSeed;

	/**
	 * Seven placements happen whether strings is null or not. The null path tests i before the
	 * first placement, while the other path places once first. Both stop at i = 7 and then call
	 * super.generate.
	 */
	@Override
	public strictfp void generate(final World context, final Random random, final BlockPos grid) {
		long mixedSeed = cipherSeed ^ (0xc95f552d21930d8cL ^ 0xc95f7a83b65189bfL);
		String[] strings = FlowState.current();
		this.doublePlantGenerator.setPlantType(DoublePlantBlock.PlantType.GRASS);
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
			// X and Z offsets are 8..23, a 16-block span shifted by 8. Y is uniform in 0 up to
			// surface height + 31, so a surface height of 64 gives y in 0..95.
			final int nextInt = random.nextInt(16) + 8;
			final int nextInt2 = random.nextInt(16) + 8;
			final int nextInt3 = random.nextInt(context.getHeight(grid.add(nextInt, 0, nextInt2)).getY() + 32);
			this.doublePlantGenerator.generate(context, random, grid.add(nextInt, nextInt3, nextInt2));
			i++;
			checkBound = 1;
		}
	}

	private static final strictfp FlowException rethrow(final FlowException exception) {
		return exception;
	}

	/**
	 * nextInt(5) > 0 holds for 4 of its 5 values. So the shared savanna generator is chosen 80% of
	 * the time, and the inherited treeGenerator otherwise.
	 */
	@Override
	public strictfp AbstractTreeGenerator pick(final Random random) {
		long mixedSeed = cipherSeed ^ (0x9cfc9db0e8b588a0L ^ 0x9cfc9cc8ff0c3f3dL);
		AbstractTreeGenerator choice;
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
		choice = this.treeGenerator;
		return choice;
	}

	@Override
	protected strictfp Biome createLayer(final int n) {
		final Biome generatorLayer = new GeneratorLayer(n, this);
		// Example: baseHeight 0.2 becomes 0.4, heightVariation 0.1 becomes 1.25, and temperature
		// 1.2 becomes 1.1.
		generatorLayer.baseHeight = this.baseHeight * 0.5F + 0.3F;
		generatorLayer.heightVariation = this.heightVariation * 0.5F + 1.2F;
		generatorLayer.temperature = (this.temperature + 1.0F) * 0.5F;
		return generatorLayer;
	}

	public Generator(final int n) {
		super(n);
		this.creatureSpawns.add(new SpawnEntry(HorseEntity.class, 1, 2, 6));
		this.decorator.treesPerChunk = 1;
		this.decorator.flowersPerChunk = 4;
		this.decorator.grassPerChunk = 20;
	}

	static {
		Generator.cipherSeed = Bootstrap2.combine(0xba0dde8ad6cef14fL ^ 0x81e70607d0cf056fL,
				0xee383dd9bae94f3eL ^ 0x7839dafca3ad7b95L, MethodHandles.lookup().lookupClass())
				.update(0x42882370a40b55bdL ^ 0x428852a29cdf53f2L);
		// One SavannaTreeGenerator instance is shared by every Generator through pick.
		Generator.seeds = new SavannaTreeGenerator(false);
	}
}
