/*
 * Defines a biome variant built by Generator.createLayer. It decorates with its own thinner
 * settings, and for each column it picks top and filler blocks from the value n3 before generating
 * the column. The default is grass over dirt, a high n3 gives stone throughout, and a middling n3
 * replaces the top with the SECONDARY dirt variant.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import game.World;
import game.Biome;
import core.DelegatingLayer;
import game.Blocks;
import game.ChunkData;
import game.DirtBlock;
import world.BlockPos;

public final class GeneratorLayer extends DelegatingLayer
{
	public static transient boolean guardFlag105;
	private static transient long cipherSeed;

	/**
	 * Decorates directly with this layer's decorator, passing this as the biome.
	 */
	@Override
	public strictfp void generate(final World context, final Random random, final BlockPos grid) {
		this.decorator.decorate(context, random, this, grid);
	}

	/**
	 * With strings null: n3 > 1.75 gives a stone top and filler, -0.5 < n3 ≤ 1.75 gives SECONDARY
	 * dirt over dirt, and n3 ≤ -0.5 keeps grass over dirt. So 2.0 gives stone, 0.0 gives SECONDARY
	 * dirt and -1.0 gives grass. Exactly 1.75 and exactly -0.5 fall to the lower case, and NaN
	 * compares as -1 both times, so it keeps grass.
	 */
	@Override
	public strictfp void generate(final World context, final Random random, final ChunkData cell, final int n, final int n2, final double n3) {
		long mixedSeed = cipherSeed ^ (0xb3429aaa774abf69L ^ 0xb342b1eb930b6277L);
		String[] strings = FlowState.current();
		this.topBlock = Blocks.GRASS.getDefaultState();
		done:
		{
			int comparison;
			checkLow:
			{
				checkHigh:
				{
					try {
						this.fillerBlock = Blocks.DIRT.getDefaultState();
						comparison = n3 > 1.75 ? 1 : n3 == 1.75 ? 0 : -1;
						if (strings != null) {
							// With strings non-null the -0.5 comparison is skipped, so the 1.75
							// comparison alone decides whether the SECONDARY dirt top is used.
							break checkLow;
						}
						if (comparison <= 0) {
							break checkHigh;
						}
					}
					catch (FlowException e) {
						throw rethrow(e);
					}
					try {
						if (guardFlag105) {
							throw null;
						}
						this.topBlock = Blocks.STONE.getDefaultState();
						this.fillerBlock = Blocks.STONE.getDefaultState();
						if (strings == null) {
							break done;
						}
					}
					catch (FlowException e) {
						throw rethrow(e);
					}
					try {
						if (guardFlag105) {
							throw null;
						}
						break checkHigh;
					}
					catch (FlowException e) {
						throw rethrow(e);
					}
				}
				comparison = n3 > -0.5 ? 1 : n3 == -0.5 ? 0 : -1;
				if (guardFlag105) {
					throw null;
				}
			}
			try {
				if (comparison <= 0) {
					break done;
				}
				this.topBlock = Blocks.DIRT.getDefaultState().with(DirtBlock.VARIANT, ToggleProperty$Mode.SECONDARY);
			}
			catch (FlowException e) {
				throw rethrow(e);
			}
			if (guardFlag105) {
				throw null;
			}
		}
		this.generateColumn(context, random, cell, n, n2, n3);
	}

	private static final strictfp FlowException rethrow(final FlowException exception) {
		return exception;
	}

	public GeneratorLayer(final int n, final Biome baseGenerator) {
		super(n, baseGenerator);
		// Sets this variant's decorator density to 2 trees, 2 flowers and 5 grass per chunk.
		this.decorator.treesPerChunk = 2;
		this.decorator.flowersPerChunk = 2;
		this.decorator.grassPerChunk = 5;
	}

	static {
		GeneratorLayer.cipherSeed = Bootstrap2.combine(0xad76ef09caf4fc8L ^ 0x45b9573c9664afccL,
				0xc6a08794a35f3375L ^ 0x83044a9b62586145L, MethodHandles.lookup().lookupClass())
				.update(0x599028185c4553c6L ^ 0x59906f1aa4eb4ddcL);
	}
}
