/*
 * Stacks several SimplexNoise octaves, each created from one shared Random. sample adds the
 * octaves point by point. sampleRegionScaled fills or reuses an i*j buffer and has each octave
 * populate it, with coordinate and amplitude factors that change from one octave to the next.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Random;

public final class OctaveNoiseSampler extends BaseNoise {

	// resolved once when the class is loaded
	private static transient long classKey = Bootstrap2.combine(0x9bf9c87fe1f1c931L ^ 0xcb41093cf5ac529bL,
			0xd78ad10bbe8b845eL ^ 0xd9b2d8a7efce5f2eL, MethodHandles.lookup().lookupClass())
			.update(0x77171dc41ca44449L ^ 0x7717f78f648899c8L);

	public static transient boolean guardFlag;

	private transient int octaves;

	private transient SimplexNoise[] samplers;

	public strictfp double sample(double x, double z) {
		double result = 0.0D;
		double scale = 1.0D;
		if (guardFlag)
			throw null;

		for (int octave = 0; octave < this.octaves; octave++) {
			// Each octave samples at half the previous frequency and twice its weight. With three
			// octaves the result is n0(x,z) + 2·n1(x/2,z/2) + 4·n2(x/4,z/4).
			result += this.samplers[octave].noise(x * scale, z * scale) / scale;
			scale /= 2.0D;
		}
		return result;
	}

	public strictfp double[] sampleRegion(double[] noiseArray, double d0, double d1, int i, int j, double d2,
			double d3, double d4) {
		// Fixes d5 at 0.5, so d10 runs 1, 0.5, 0.25 and the per-octave weight 0.55/d10 runs 0.55,
		// 1.1, 2.2.
		return sampleRegionScaled(noiseArray, d0, d1, i, j, d2, d3, d4, 0.5D);
	}

	public OctaveNoiseSampler(Random random, int octaves) {
		this.octaves = octaves;
		this.samplers = new SimplexNoise[octaves];
		if (guardFlag)
			throw null;

		// The samplers draw from the shared Random in index order, one after another.
		for (int octave = 0; octave < octaves; octave++)
			this.samplers[octave] = new SimplexNoise(random);
	}

	public strictfp double[] sampleRegionScaled(double[] noiseArray, double d0, double d1, int i, int j, double d2,
			double d3, double d4, double d5) {
		String[] flowKeys = FlowState.current();
		double[] adouble = noiseArray;

		if (flowKeys == null) {
			boolean allocate = adouble == null;
			if (!allocate) {
				if (guardFlag)
					throw null;
				int size = i * j;
				if (guardFlag)
					throw null;
				// A caller's buffer is reused only when it holds at least i*j values. If it is
				// shorter, a new array is allocated.
				allocate = adouble.length < size;
			}

			if (allocate) {
				if (guardFlag)
					throw null;
				adouble = new double[i * j];
			} else {
				if (guardFlag)
					throw null;
				// A reused buffer has every entry zeroed, so values from an earlier call do not
				// stay in the result.
				for (int index = 0; index < adouble.length; index++) {
					adouble[index] = 0.0D;
					if (guardFlag)
						throw null;
				}
			}
		}

		double d10 = 1.0D;
		double d11 = 1.0D;
		int k = 0;
		// with flow keys present the first octave runs before the bound is checked
		boolean checkBound = flowKeys == null;

		while (true) {
			if (checkBound) {
				if (k < this.octaves) {
					checkBound = false;
					// continue skips the increment, so the next pass populates octave k with the
					// current factors.
					continue;
				}
				if (flowKeys == null) {
					return adouble;
				}
			} else {
				// d2 and d3 scale the coordinates by the product of the d4 and d5 factors so far.
				// The weight 0.55/d10 grows as d10 shrinks.
				this.samplers[k].populate(adouble, d0, d1, i, j, d2 * d11 * d10, d3 * d11 * d10, 0.55D / d10);
				d11 *= d4;
				d10 *= d5;
			}
			k++;
			checkBound = true;
		}
	}
}
