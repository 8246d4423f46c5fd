package worldgen;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import structure.PieceAssembly;
import game.World;
import game.Biome;
import world.BlockPos;
import game.DungeonLayout;
import game.DesStringDecoder;

public final class ScatteredFeatureStart extends PieceAssembly {
	public static transient boolean debugFlag;
	private static transient long seed = Bootstrap2.combine(0xc8b9be3c8865403bL ^ 0xe42aed53f90089d4L,
			0x1d6bed82c18281c2L ^ 0x132bd3ba0ccaee38L, MethodHandles.lookup().lookupClass())
			.update(0xf4a3da863c925f4aL ^ 0xf4a37df704bc75e5L);

	private static FlowException wrap(final FlowException ex) {
		return ex;
	}

	public ScatteredFeatureStart() {
		super();
	}

	public ScatteredFeatureStart(final World worldSource, final Random random, final int n, final int n2) {
		super(n, n2);
		final long seed = ScatteredFeatureStart.seed ^ (0xcd4ce597bd8bd7cbL ^ 0xcd4c8b1ce9a691a9L);
		final String[] labels = FlowState.current();
		final Biome biomeAt = worldSource.getBiome(new BlockPos(n * 16 + 8, 0, n2 * 16 + 8));
		try {
			if (labels != null) {
				// with labels present only the caves biome gets pieces
				if (biomeAt == Biome.CAVES) {
					pieces.add(new DungeonLayout(random, n * 16, n2 * 16));
					pieces.add(new FeatureGenerator(random, n * 16, n2 * 16));
				}
			} else if (biomeAt == Biome.CAVES) {
				pieces.add(new FeatureGenerator(random, n * 16, n2 * 16));
			} else {
				if (debugFlag) {
					throw null;
				}
				if (biomeAt == Biome.DEEP_CAVES) {
					pieces.add(new FeatureGenerator(random, n * 16, n2 * 16));
				} else if (biomeAt == Biome.LARGE_ROOMS) {
					pieces.add(new DesStringDecoder(random, n * 16, n2 * 16));
				} else if (biomeAt == Biome.CORRIDORS || biomeAt == Biome.ROOMS) {
					pieces.add(new DungeonLayout(random, n * 16, n2 * 16));
				}
			}
		} catch (FlowException ex) {
			throw wrap(ex);
		}
		calculateBoundingBox();
	}
}
