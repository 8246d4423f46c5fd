package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import game.World;

public final class GeneratorLayer extends Layer
{
	public static transient boolean guardFlag105;
	private static transient long cipherSeed;

	@Override
	public strictfp void generate(final World context, final Random random, final Grid grid) {
		this.params.generate(context, random, this, grid);
	}

	@Override
	public strictfp void generate(final World context, final Random random, final Cell cell, final int n, final int n2, final double n3) {
		long mixedSeed = cipherSeed ^ (0xb3429aaa774abf69L ^ 0xb342b1eb930b6277L);
		String[] strings = FlowState.current();
		this.surface = Phase.SECONDARY.getDefaultState();
		done:
		{
			int comparison;
			checkLow:
			{
				checkHigh:
				{
					try {
						this.cache = Phase.PRIMARY.getDefaultState();
						comparison = n3 > 1.75 ? 1 : n3 == 1.75 ? 0 : -1;
						if (strings != null) {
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
						this.surface = Phase.QUATERNARY.getDefaultState();
						this.cache = Phase.QUATERNARY.getDefaultState();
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
				this.surface = Phase.PRIMARY.getDefaultState().with(Tag.MARKER, TagVariant.ALT);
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

	public GeneratorLayer(final int n, final BaseGenerator baseGenerator) {
		super(n, baseGenerator);
		this.params.minCount = 2;
		this.params.maxCount = 2;
		this.params.stepSize = 5;
	}

	static {
		GeneratorLayer.cipherSeed = Bootstrap2.combine(0xad76ef09caf4fc8L ^ 0x45b9573c9664afccL,
				0xc6a08794a35f3375L ^ 0x83044a9b62586145L, MethodHandles.lookup().lookupClass())
				.update(0x599028185c4553c6L ^ 0x59906f1aa4eb4ddcL);
	}
}
