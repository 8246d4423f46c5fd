/*
 * Static numeric helpers for clamping, flooring and ceiling, angle wrapping, table-based sine,
 * cosine and atan2, random ranges, colour packing and HSV conversion, and string parsing with
 * fallbacks. The static initializer fills the lookup tables that fastSin, fastCos, approxAtan2 and
 * log2Lookup read, so those results depend on class initialization having completed. Message
 * strings come from the decryptSite methods. Each one links a MutableCallSite once through
 * bootstrapString, whose first call runs resolveString and decryptString (DES, cached per index).
 * The site is then rebound to a constant. Many short-named public methods only forward to the
 * routine that does the work.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Provides utility routines for numerical operations, trigonometric lookups, random number generation,
 * colour packing and other miscellaneous helpers.
 * <p>
 * This class gathers many small utilities such as clamping values, random number helpers
 * and bit manipulation in one place.
 * </p>
 */
public final class MathUtil {

	/** Two full half-turns expressed in radians. */
	public static transient float twoPi = 6.2831855F;
	/** Pre-computed square root of 2. */
	public static transient float sqrtTwo;
	/** Number of entries in the coarse sine lookup table. */
	private static transient int coarseSinSize = 4096;
	/** Cache of strings already decrypted, indexed like {@link #encryptedStrings}. */
	private static transient String[] decryptedCache;
	/** Precomputed value of PI. */
	public static transient float pi = 3.1415927F;
	/** Half of PI. */
	public static transient float halfPi = 1.5707964F;
	/** String resolved during class initialisation. */
	private static transient String marker;
	public static transient boolean trapFlag;
	/** Selects the coarse sine table instead of the high-resolution one. */
	public static transient boolean fastMath;
	/** Cosine of the matching {@link #asinTable} entry. */
	private static transient double[] cosTable;
	/** Per-thread cipher, key factory and IV used for string decryption. */
	private static transient Map threadCipherCache;
	/** High-resolution sine lookup table. */
	private static transient float[] sinTable;
	/** Factor used to convert radians to coarse table indices. */
	private static transient float radToCoarseIndex = 651.8986F;
	/** De Bruijn lookup table used to find the bit position of a power of two. */
	private static transient int[] deBruijnBitPositions;
	/** Precomputed asin samples. */
	private static transient double[] asinTable;
	/** Encrypted string data decoded during class initialisation. */
	private static transient String[] encryptedStrings;
	/** Mask used to wrap indices within the coarse sine table. */
	private static transient int coarseSinMask = 4095;
	/** Conversion factor from degrees to radians. */
	public static transient float degToRad = 0.017453292F;
	/** Bias added to a value so that its low mantissa bits hold a table index. */
	private static transient double fracBias;
	/** Factor used to convert degrees to coarse table indices. */
	private static transient float degToCoarseIndex = 11.377778F;
	/** Full turn in radians. */
	private static transient float fullTurn = 6.2831855F;
	/** Degrees in a full turn. */
	private static transient float degreesPerTurn = 360.0F;
	/** Number of index bits of the coarse sine table. */
	private static transient int coarseSinBits = 12;
	/**
	 * Each method derives its local seed from this value by XOR with its own constants; the static
	 * initializer and hsvToRgb pass such seeds on as DES key material for string decryption.
	 */
	private static transient long key = Bootstrap2.combine(0xa3644759cd199de6L ^ 0x353cd6ef8723c251L,
			0xdcfad7c1c7d6ea47L ^ 0xfc30ee24507cf4caL, MethodHandles.lookup().lookupClass())
			.update(0xfa2c233a54779cfdL ^ 0xfa2ceddcbd8fdec7L);
	/** Coarse sine lookup table. */
	private static transient float[] coarseSinTable;

	static {
		// Any failure here is rethrown unchecked through rethrow, so it surfaces from class
		// initialization instead of leaving tables half built.
		try {
			// Created first because decryptString, reached through decryptSite0 further down,
			// reads this map for the current thread's cipher objects.
			threadCipherCache = new HashMap<>(13);

			long seed = key ^ (0x8375e9ce830a27f9L ^ 0x8375b0bec65b7a33L);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int mode = Cipher.DECRYPT_MODE;
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			byte[] keyBytes = new byte[8];
			// Key byte i is the i-th most significant byte of seed, big-endian; for example
			// 0x0102030405060708 yields bytes 01 through 08, the same layout decryptString uses.
			keyBytes[0] = (byte) (seed >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (seed << i * 8 >>> 56);
				if (trapFlag) {
					throw null;
				}
			}
			// Uses the same transformation and the same eight-byte IV construction as
			// decryptString, so strings decrypted here and later agree.
			cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

			// Holds four slots, matching the size of decryptedCache, because decryptString uses
			// one index for both arrays.
			String[] strings = new String[4];
			int count = 0;
			String data = "";
			int length = "".length();
			int chunkLength = 112;
			int offset = -1;

			// Two blocks of length-prefixed encrypted chunks; the second block finishes initialisation.
			chunks: while (true) {
				++offset;
				String chunk = data.substring(offset, offset + chunkLength);
				int stage = -1;
				if (trapFlag) {
					throw null;
				}
				do {
					// Each char of the chunk becomes one byte under ISO-8859-1; the decrypted
					// bytes are turned back into text by decodeModifiedUtf8 and interned.
					String value = decodeModifiedUtf8(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
					switch (stage) {
						case 0: {
							strings[count++] = value;
							if ((offset += chunkLength) < length) {
								// The char at the new offset is the length of the next chunk; the
								// ++offset at the top of the loop then steps past that length
								// char.
								chunkLength = data.charAt(offset);
								if (trapFlag) {
									throw null;
								}
								break;
							}

							// Both arrays are published before decryptSite0 runs, because
							// decryptString indexes encryptedStrings and fills decryptedCache.
							encryptedStrings = strings;
							decryptedCache = new String[4];
							marker = decryptSite0(32688, 0x8163f7c649afb175L ^ 0xfd81e5418e421a41L ^ seed);
							if (trapFlag) {
								throw null;
							}

							sqrtTwo = sqrtFloat(2.0F);

							coarseSinTable = new float[4096];
							// The high-resolution table is the default; setting fastMath switches
							// fastSin and fastCos to the 4096-entry table.
							fastMath = false;

							sinTable = new float[65536];
							if (trapFlag) {
								throw null;
							}
							for (int i = 0; i < 65536; ++i) {
								// Entry i holds sin(i * 2π / 65536); fastSin scales radians by
								// 10430.378, which is 65536 / 2π, so π/2 maps to index 16384 and
								// reads 1.
								sinTable[i] = (float) Math.sin(i * Math.PI * 2.0D / 65536.0D);
							}

							if (trapFlag) {
								throw null;
							}
							for (int i = 0; i < 4096; ++i) {
								// Each coarse entry samples the middle of its bin, (i + 0.5) /
								// 4096 of a turn, which halves the worst truncation error of the
								// index.
								coarseSinTable[i] = (float) Math.sin((i + 0.5F) / 4096.0F * 6.2831855F);
							}

							if (trapFlag) {
								throw null;
							}
							for (int degrees = 0; degrees < 360; degrees += 90) {
								// Overwrites the bins for 0, 90, 180 and 270 degrees with the sine
								// of that exact angle; 90 degrees times 11.377778 gives index
								// 1024.
								coarseSinTable[(int) (degrees * 11.377778F) & 4095] = (float) Math.sin(degrees * 0.017453292F);
							}

							// Bit positions for the de Bruijn multiplier 0x077CB531 (125613361),
							// read by log2Lookup with the top five bits of the product.
							deBruijnBitPositions = new int[]{
									0, 1, 28, 2, 29, 14, 24, 3, 30, 22, 20, 15, 25, 17, 4, 8,
									31, 27, 13, 23, 21, 19, 16, 7, 26, 12, 18, 6, 11, 5, 10, 9
							};

							// 2^44: adding it to a value in [0, 1] leaves a mantissa step of 2^-8,
							// so the low bits of the sum hold round(value * 256), an index into
							// the 257-entry tables below.
							fracBias = Double.longBitsToDouble(0x42B0000000000000L);
							asinTable = new double[257];
							cosTable = new double[257];
							if (trapFlag) {
								throw null;
							}
							// Samples asin at i / 256 for i from 0 to 256 inclusive, together with
							// the cosine of each sampled angle, for approxAtan2's correction step.
							for (int i = 0; i < 257; i++) {
								double asin = Math.asin(i / 256.0D);
								cosTable[i] = Math.cos(asin);
								asinTable[i] = asin;
							}
							// Only exit of the outer loop; initialization is complete once the
							// second block and all tables are done.
							break chunks;
						}
						default:
							strings[count++] = value;
							if ((offset += chunkLength) < length) {
								chunkLength = data.charAt(offset);
								if (trapFlag) {
									throw null;
								}
								continue chunks;
							}
							// Reached when the first block is exhausted: switches to the second
							// block, whose first chunk length is fixed at 32, and later passes run
							// case 0.
							data = "";
							length = "".length();
							chunkLength = 32;
							offset = -1;
							break;
					}
					++offset;
					chunk = data.substring(offset, offset + chunkLength);
					stage = 0;
				} while (!trapFlag);
				throw null;
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Parses with a fallback, then raises the result to the minimum; "3" with default 5 and
	 * minimum 10 gives 10, and "x" with default 5 and minimum 1 gives 5.
	 */
	public static final strictfp int parseIntAtLeast(final String text, final int defaultValue, final int minimum) {
		return Math.max(minimum, parseIntOrDefault(text, defaultValue));
	}

	/**
	 * Uses floor rather than truncation, so negative input still yields a fraction in [0, 1);
	 * -1.25 gives 0.75.
	 */
	public static final strictfp double fractionPart(final double value) {
		return value - Math.floor(value);
	}

	public static final strictfp float nextFloatInRange(final Random random, final float min, final float max) {
		long seed = key ^ (0xc52a79a6f4833859L ^ 0xc52a115040129ca7L);
		// An empty or inverted range returns min without drawing from random, so the generator's
		// sequence is left unchanged.
		if (min >= max) {
			if (trapFlag) {
				throw null;
			}
			return min;
		}
		// nextFloat lies in [0, 1), so the result lies in [min, max) apart from float rounding.
		return random.nextFloat() * (max - min) + min;
	}

	/**
	 * The lower bound is tested first, so when min exceeds max every value below min returns min;
	 * NaN fails both tests and is returned as is.
	 */
	public static final strictfp float clampFloat(final float value, final float min, final float max) {
		long seed = key ^ (0x42b6936e2163b3cbL ^ 0x42b6bb45df29efceL);
		if (value < min) {
			if (trapFlag) {
				throw null;
			}
			return min;
		}
		if (value > max) {
			if (trapFlag) {
				throw null;
			}
			return max;
		}
		return value;
	}

	/** Mixes three coordinates into a pseudo-random 64-bit hash. */
	public static final strictfp long hashInts(final int x, final int y, final int z) {
		// The x product is formed in int arithmetic before widening, z is multiplied as a long and
		// y enters unscaled; all later arithmetic wraps in 64 bits.
		long hash = x * 3129871 ^ z * 116129781L ^ y;
		return hash * hash * 42317861L + hash * 11L;
	}

	public static final strictfp double nextDoubleInRange(final Random random, final double min, final double max) {
		long seed = key ^ (0x76b0bf5c080dfa55L ^ 0x76b0cf2fb29d02c5L);
		// Same range rule as nextFloatInRange: an empty or inverted range returns min and leaves
		// random untouched.
		if (min >= max) {
			if (trapFlag) {
				throw null;
			}
			return min;
		}
		return random.nextDouble() * (max - min) + min;
	}

	public static final strictfp boolean nearlyEqual(final float first, final float second) {
		long seed = key ^ (0xd9350fd379d9b56aL ^ 0xd93564ae06744dd9L);
		// Compares against a fixed absolute tolerance of 1e-5, not one scaled to the size of the
		// operands.
		return absFloat(second - first) < 1.0E-5F;
	}

	/** Builds a version 4 UUID from the given random source. */
	public static final strictfp UUID randomUUID(final Random random) {
		// Clears bits 12 to 15 of the high word and sets them to 4 (version 4), then forces the
		// top two bits of the low word to binary 10 (IETF variant).
		long mostSigBits = random.nextLong() & 0xFFFFFFFFFFFF0FFFL | 0x4000L;
		long leastSigBits = random.nextLong() & 0x3FFFFFFFFFFFFFFFL | 0x8000000000000000L;
		return new UUID(mostSigBits, leastSigBits);
	}

	/**
	 * Smears the highest set bit of value - 1 into all lower bits, then adds one; 5 becomes 4,
	 * binary 111 after smearing, then 8, while 8 stays 8 and 0 gives 0.
	 */
	public static final strictfp int nextPowerOfTwo(final int value) {
		int bits = value - 1;
		bits |= bits >> 1;
		bits |= bits >> 2;
		bits |= bits >> 4;
		bits |= bits >> 8;
		bits |= bits >> 16;
		return bits + 1;
	}

	/**
	 * Returns 0 for a zero multiple and the multiple itself for a zero value; 7 rounds up to 8 for
	 * multiple 4.
	 */
	public static final strictfp int roundUpToMultiple(final int value, int multiple) {
		long seed = key ^ (0xacf0a783c4a2c195L ^ 0xacf0af34b93fcaa4L);
		if (multiple == 0) {
			return 0;
		}
		if (value == 0) {
			return multiple;
		}
		// For negative input the multiple's sign is flipped so rounding goes away from zero: -7
		// with 4 uses -4, remainder -3, result -7 - 4 + 3 = -8.
		if (value < 0) {
			multiple *= -1;
		}
		int remainder = value % multiple;
		if (remainder == 0) {
			if (trapFlag) {
				throw null;
			}
			return value;
		}
		return value + multiple - remainder;
	}

	public static final strictfp int floorMod(final int dividend, final int divisor) {
		// Adding the divisor lifts Java's negative remainders; -1 mod 16 gives (-1 + 16) % 16 =
		// 15. A zero divisor throws ArithmeticException.
		return (dividend % divisor + divisor) % divisor;
	}

	/** Approximates the cosine of an angle in radians using a lookup table. */
	public static final strictfp float fastCos(final float angle) {
		long seed = key ^ (0x248bcafc08856df5L ^ 0x248bf80de4e8862eL);
		if (fastMath) {
			// Cosine is read as the sine a quarter turn ahead; the coarse path adds π/2 before
			// scaling, and the fine path adds 16384, a quarter of 65536, after scaling.
			float result = coarseSinTable[(int) ((angle + 1.5707964F) * 651.8986F) & 4095];
			if (trapFlag) {
				throw null;
			}
			return result;
		}
		// Masking with 65535 wraps any index, including negative ones, since -1 & 65535 is 65535.
		return sinTable[(int) (angle * 10430.378F + 16384.0F) & 65535];
	}

	public static final strictfp long floorToLong(final double value) {
		long seed = key ^ (0x6503e1f5e794bfacL ^ 0x650395c8d3c42198L);
		// The cast truncates toward zero, so a negative non-integer needs one subtracted: -2.5
		// truncates to -2 and returns -3.
		long truncated = (long) value;
		if (value < truncated) {
			if (trapFlag) {
				throw null;
			}
			return truncated - 1L;
		}
		return truncated;
	}

	/** Call-site target: decrypts the requested string and rebinds the site to a constant. */
	private static final strictfp Object resolveString(final MethodHandles.Lookup lookup, final MutableCallSite site,
			final String name, final Object[] args) {
		// The trailing int and long arguments select and key the string; the new target ignores
		// them and returns the constant, so later calls through this site skip decryption.
		String value = decryptString(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
		MethodHandle handle = MethodHandles.constant(String.class, value);
		Class[] dropped = new Class[] { int.class, long.class };
		site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
		return value;
	}

	public static final strictfp int floorToInt(final double value) {
		long seed = key ^ (0x513cbdca1d7f2d86L ^ 0x513cc3964d7ee4ecL);
		// Same truncate-then-correct rule as floorToLong, on int: -0.5 truncates to 0 and returns
		// -1.
		int truncated = (int) value;
		if (value < truncated) {
			if (trapFlag) {
				throw null;
			}
			return truncated - 1;
		}
		return truncated;
	}

	/**
	 * Rounds up to a power of two, then multiplies by the de Bruijn constant; bits 27 to 31 of the
	 * product index the table. For 8 the product is 0x3BE5A988, bits give 7, and the table gives
	 * 3; 5 also gives 3.
	 */
	private static final strictfp int log2Lookup(final int value) {
		long seed = key ^ (0x8b0aa77cad628641L ^ 0x8b0a8bede6f1d762L);
		int powerOfTwo;
		if (isPowerOfTwo(value)) {
			powerOfTwo = value;
			if (trapFlag) {
				throw null;
			}
		} else {
			powerOfTwo = nextPowerOfTwo(value);
		}
		return deBruijnBitPositions[(int) (powerOfTwo * 125613361L >> 27) & 31];
	}

	public static final strictfp int ceilToInt(final double value) {
		long seed = key ^ (0xae05f4b7e9e2cd92L ^ 0xae0597873ad9153eL);
		// 2.1 truncates to 2 and returns 3; -2.5 truncates to -2, which is already the ceiling, so
		// it is returned unchanged.
		int truncated = (int) value;
		if (value > truncated) {
			if (trapFlag) {
				throw null;
			}
			return truncated + 1;
		}
		return truncated;
	}

	public static final strictfp double parseDoubleAtLeast(final String text, final double defaultValue, final double minimum) {
		return Math.max(minimum, parseDoubleOrDefault(text, defaultValue));
	}

	public static final strictfp float wrapDegrees(final float degrees) {
		long seed = key ^ (0x5f47b1795122916cL ^ 0x5f4788286490da37L);
		// Java's remainder keeps the dividend's sign, so two adjustments bring the result into
		// [-180, 180): 270 gives -90, -190 gives 170, and 180 gives -180.
		float wrapped = degrees % 360.0F;
		if (wrapped >= 180.0F) {
			wrapped -= 360.0F;
		}
		if (wrapped < -180.0F) {
			wrapped += 360.0F;
		}
		return wrapped;
	}

	public static final strictfp double averageLongs(final long[] values) {
		long sum = 0L;
		long[] array = values;
		int length = values.length;
		int index = -1;
		if (trapFlag) {
			throw null;
		}
		while (++index < length) {
			sum += array[index];
		}
		// The sum may wrap for large values; an empty array divides 0.0 by 0 and returns NaN.
		return (double) sum / values.length;
	}

	public static final strictfp int parseIntOrDefault(final String text, final int defaultValue) {
		try {
			// Any failure, including null or malformed text, yields defaultValue.
			return Integer.parseInt(text);
		} catch (Throwable e) {
			return defaultValue;
		}
	}

	/** Multiplies the RGB channels of an ARGB colour by a tint, keeping the colour's alpha. */
	public static final strictfp int multiplyColor(final int color, final int tint) {
		// Alpha is taken from color unchanged; each RGB channel becomes color times tint divided
		// by 255, truncated, so 200 tinted by 128 gives 100.
		return color & 0xFF000000
				| (int) ((float) ((color & 0xFF0000) >> 16) * ((tint & 0xFF0000) >> 16) / 255.0F) << 16
				| (int) ((float) ((color & 0xFF00) >> 8) * ((tint & 0xFF00) >> 8) / 255.0F) << 8
				| (int) ((float) (color & 0xFF) * (tint & 0xFF) / 255.0F);
	}

	/** Approximates 1 / sqrt(value) with one Newton-Raphson step. */
	public static final strictfp double fastInvSqrt(final double value) {
		// The bit-level estimate is refined by one Newton-Raphson step; approxAtan2 relies on this
		// to normalise its vector.
		double half = 0.5D * value;
		double estimate = Double.longBitsToDouble(0x5FE6EB50C7B537AAL - (Double.doubleToRawLongBits(value) >> 1));
		return estimate * (1.5D - half * estimate * estimate);
	}

	private static final strictfp String decodeModifiedUtf8(final byte[] bytes) {
		int count = 0;
		int length;
		char[] chars = new char[length = bytes.length];
		int index = 0;
		while (index < length) {
			int lead;
			// Lead bytes below 0xC0 map straight to a char, including bytes in 0x80 to 0xBF, which
			// are not checked as continuation bytes.
			if ((lead = 255 & bytes[index]) < 192) {
				chars[count++] = (char) lead;
				if (trapFlag) {
					throw null;
				}
			} else if (lead < 224) {
				char high = (char) ((char) (lead & 31) << 6);
				++index;
				char decoded = (char) (high | (char) (bytes[index] & 63));
				chars[count++] = decoded;
				if (trapFlag) {
					throw null;
				}
			} else if (index < length - 2) {
				char high = (char) ((char) (lead & 15) << 12);
				++index;
				char middle = (char) (high | (char) (bytes[index] & 63) << 6);
				++index;
				char decoded = (char) (middle | (char) (bytes[index] & 63));
				chars[count++] = decoded;
			}
			++index;
			if (trapFlag) {
				throw null;
			}
		}
		// count can be smaller than the input length because multi-byte sequences produce one char
		// each.
		return new String(chars, 0, count);
	}

	public static final strictfp double lerp(final double start, final double end, final double delta) {
		long seed = key ^ (0x6d44ce344d80ae30L ^ 0x6d44dd1d4a9fa7b0L);
		// Delta is clamped to [0, 1]: below 0 gives start, above 1 gives end; 10 to 20 at 0.25
		// gives 12.5.
		if (delta < 0.0D) {
			if (trapFlag) {
				throw null;
			}
			return start;
		}
		if (delta > 1.0D) {
			if (trapFlag) {
				throw null;
			}
			return end;
		}
		return start + (end - start) * delta;
	}

	/**
	 * Returns the larger magnitude; -3 and 2 give 3, and ties return the second one's magnitude.
	 */
	public static final strictfp double maxAbs(final double first, final double second) {
		long seed = key ^ (0x4e779c31ecfac9c8L ^ 0x4e77917d07d3fc11L);
		double absFirst = first;
		double absSecond = second;
		if (absFirst < 0.0D) {
			absFirst = -absFirst;
		}
		if (absSecond < 0.0D) {
			absSecond = -absSecond;
		}
		if (absFirst > absSecond) {
			if (trapFlag) {
				throw null;
			}
			return absFirst;
		}
		return absSecond;
	}

	public static final strictfp int hsvToRgb(final float hue, final float saturation, final float value) {
		long seed = key ^ (0xecbb26861cdcf8e9L ^ 0xecbb0469abc7313dL);
		// The sector is the sixth of the hue circle; hue 1.0 gives sector 6 % 6 = 0, wrapping back
		// to red. A negative hue gives a negative sector and reaches the default branch.
		int sector = (int) (hue * 6.0F) % 6;
		String[] flags = FlowState.current();
		// Hue 0.5 with saturation and value 1 gives sector 3 and fraction 0, so p = 0 and q = 1,
		// and case 3 produces cyan, 0x00FFFF.
		float fraction = hue * 6.0F - sector;
		float p = value * (1.0F - saturation);
		float q = value * (1.0F - fraction * saturation);
		float t = value * (1.0F - (1.0F - fraction) * saturation);
		float red;
		float green;
		float blue;
		// Each case only stops when the flags are absent; otherwise it falls through to the next one.
		switch (sector) {
			case 0:
				red = value;
				green = t;
				blue = p;
				if (flags == null) {
					break;
				}
			case 1:
				red = q;
				green = value;
				blue = p;
				if (flags == null) {
					break;
				}
			case 2:
				red = p;
				green = value;
				blue = t;
				if (flags == null) {
					break;
				}
			case 3:
				red = p;
				green = q;
				blue = value;
				if (flags == null) {
					break;
				}
			case 4:
				red = t;
				green = p;
				blue = value;
				if (flags == null) {
					break;
				}
			case 5:
				red = value;
				green = p;
				blue = q;
				if (flags == null) {
					break;
				}
			default:
				// The thrown message joins resolved strings with the hue, saturation and value
				// that produced no sector.
				throw passThrough(new RuntimeException(decryptSite3(23960, 0x166331c6f6e23501L ^ 0x4c94ddae294e2801L ^ seed)
						+ hue + decryptSite2(1468, 0xdb2a4f795514bdb2L ^ 0x93b289e424a17897L ^ seed)
						+ saturation + decryptSite1(15498, 0x36547c0f51c2497bL ^ 0x65412c1238cc356aL ^ seed)
						+ value));
		}
		// Channels are scaled to 0 to 255, clamped, and packed as RGB with no alpha byte.
		return clampInt((int) (red * 255.0F), 0, 255) << 16
				| clampInt((int) (green * 255.0F), 0, 255) << 8
				| clampInt((int) (blue * 255.0F), 0, 255);
	}

	public static final strictfp double parseDoubleOrDefault(final String text, final double defaultValue) {
		try {
			// Null, malformed or empty text yields defaultValue; text such as "NaN" parses
			// successfully and is returned.
			return Double.parseDouble(text);
		} catch (Throwable e) {
			return defaultValue;
		}
	}

	public static final strictfp int nextIntInRange(final Random random, final int min, final int max) {
		long seed = key ^ (0xb0d9a7d1732b6315L ^ 0xb0d99d5e478906adL);
		if (min >= max) {
			if (trapFlag) {
				throw null;
			}
			return min;
		}
		// Both bounds are inclusive: min 1 and max 3 call nextInt(3) and add 1, giving 1, 2 or 3.
		return random.nextInt(max - min + 1) + min;
	}

	/** Table-based approximation of {@code Math.atan2(y, x)}. */
	public static final strictfp double approxAtan2(double y, double x) {
		// Folds the vector into the first octant, where 0 ≤ y ≤ x, takes a tabulated asin plus a
		// series correction, then unfolds the angle with the saved signs and swap.
		long seed = key ^ (0xcfa251071b3f6da4L ^ 0xcfa23d670999e615L);
		double lengthSquared = x * x + y * y;
		// A NaN coordinate makes the squared length NaN, which is returned at once.
		if (Double.isNaN(lengthSquared)) {
			return Double.NaN;
		}
		boolean negativeY;
		if (y < 0.0D) {
			negativeY = true;
			if (trapFlag) {
				throw null;
			}
		} else {
			negativeY = false;
		}
		if (negativeY) {
			y = -y;
		}
		boolean negativeX;
		if (x < 0.0D) {
			negativeX = true;
			if (trapFlag) {
				throw null;
			}
		} else {
			negativeX = false;
		}
		if (negativeX) {
			x = -x;
		}
		boolean swapped;
		if (y > x) {
			swapped = true;
			if (trapFlag) {
				throw null;
			}
		} else {
			swapped = false;
		}
		if (swapped) {
			double temp = x;
			x = y;
			y = temp;
		}
		double inverseLength = fastInvSqrt(lengthSquared);
		double cos = x * inverseLength;
		double sin = y * inverseLength;
		// Adding fracBias rounds sin to the nearest multiple of 1/256; biased - fracBias recovers
		// that rounded value, the sine of the table angle.
		double biased = fracBias + sin;
		// The low 32 bits of the raw bits hold the rounded index, from 0 to 256.
		int index = (int) Double.doubleToRawLongBits(biased);
		double asin = asinTable[index];
		// This equals sin(θ - a0), where a0 is the table angle, by the sine difference identity,
		// so it is small when sin is close to the sample.
		double correction = sin * cosTable[index] - cos * (biased - fracBias);
		// Adds asin(d) ≈ d + d³/6 for the small difference d, written as (6 + d²) · d / 6.
		double angle = asin + (6.0D + correction * correction) * correction * 0.16666666666666666D;
		// Unfolds in the reverse order of folding: the swap reflects about π/4, a negative x
		// reflects about π/2, and a negative y mirrors the result.
		if (swapped) {
			angle = 1.5707963267948966D - angle;
		}
		if (negativeX) {
			angle = 3.141592653589793D - angle;
		}
		if (negativeY) {
			angle = -angle;
		}
		return angle;
	}

	/** Approximates the sine of an angle in radians using a lookup table. */
	public static final strictfp float fastSin(final float angle) {
		long seed = key ^ (0xea60e624f061abb1L ^ 0xea60c0f9baa0bd62L);
		if (fastMath) {
			// Scales by 4096 / 2π and masks to wrap any angle, negative ones included, into the
			// coarse table.
			float result = coarseSinTable[(int) (angle * 651.8986F) & 4095];
			if (trapFlag) {
				throw null;
			}
			return result;
		}
		return sinTable[(int) (angle * 10430.378F) & 65535];
	}

	public static final strictfp int ceilFloatToInt(final float value) {
		long seed = key ^ (0xe0cb6a63a7bf4c2fL ^ 0xe0cb7a60ed880ca6L);
		int truncated = (int) value;
		// Same truncate-then-correct rule as ceilToInt, for float input.
		if (value > truncated) {
			if (trapFlag) {
				throw null;
			}
			return truncated + 1;
		}
		return truncated;
	}

	public static final strictfp int absInt(final int value) {
		long seed = key ^ (0x98c211d0cd28470aL ^ 0x98c212a63ccce5cfL);
		if (value >= 0) {
			if (trapFlag) {
				throw null;
			}
			return value;
		}
		// Integer.MIN_VALUE has no positive counterpart, so negating it returns Integer.MIN_VALUE.
		return -value;
	}

	public static final strictfp int fractionToIndex(final double value) {
		long seed = key ^ (0xada05e97c18e628aL ^ 0xada07ccd29870abaL);
		double adjusted;
		if (value >= 0.0D) {
			adjusted = value;
			if (trapFlag) {
				throw null;
			}
		} else {
			// A negative value is negated and raised by one before truncation; -2.5 becomes 3.5
			// and returns 3.
			adjusted = -value + 1.0D;
		}
		return (int) adjusted;
	}

	public static final strictfp int log2Distance(final int value) {
		long seed = key ^ (0x42e51801f8541c55L ^ 0x42e506cca67840e6L);
		// log2Lookup gives the ceiling of log2; subtracting one for non-powers turns it into the
		// floor, so 5 gives 3 - 1 = 2 and 8 gives 3.
		int log = log2Lookup(value);
		int adjustment;
		if (isPowerOfTwo(value)) {
			adjustment = 0;
			if (trapFlag) {
				throw null;
			}
		} else {
			adjustment = 1;
		}
		return log - adjustment;
	}

	private static final strictfp String decryptString(final int id, final long seed) {
		try {
			// The slot index mixes the id with the low 15 bits of the seed; it must land within
			// the four entries of encryptedStrings.
			int index = id ^ (int) (seed & 0x7FFFL) ^ 25938;
			// Each slot is decrypted on its first request; later requests return the cached
			// string.
			if (decryptedCache[index] == null) {
				Object[] cipherParts;
				cached: {
					try {
						// Cipher objects are kept per thread id, so threads do not share a Cipher
						// instance while initialising and decrypting.
						Long threadId = Thread.currentThread().getId();
						cipherParts = (Object[]) threadCipherCache.get(threadId);
						if (cipherParts != null) {
							break cached;
						}
						cipherParts = new Object[3];
						cipherParts[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						cipherParts[1] = SecretKeyFactory.getInstance("DES");
						cipherParts[2] = new IvParameterSpec(new byte[8]);
						threadCipherCache.put(threadId, cipherParts);
					} catch (Exception e) {
						throw new RuntimeException(" /trolmoment3799", e);
					}
					if (trapFlag) {
						throw null;
					}
				}
				// The key bytes come from the seed big-endian, exactly as in the static
				// initializer.
				byte[] keyBytes = new byte[8];
				keyBytes[0] = (byte) (seed >>> 56);
				for (int i = 1; i < 8; ++i) {
					keyBytes[i] = (byte) (seed << i * 8 >>> 56);
					if (trapFlag) {
						throw null;
					}
				}
				DESKeySpec spec = new DESKeySpec(keyBytes);
				SecretKey secretKey = ((SecretKeyFactory) cipherParts[1]).generateSecret(spec);
				((Cipher) cipherParts[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) cipherParts[2]);
				// ISO-8859-1 turns each stored char back into one byte, the inverse of how the
				// initializer read chunk bytes.
				byte[] bytes = encryptedStrings[index].getBytes("ISO-8859-1");
				decryptedCache[index] = decodeModifiedUtf8(((Cipher) cipherParts[0]).doFinal(bytes));
			}
			return decryptedCache[index];
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	private static final strictfp boolean isPowerOfTwo(final int value) {
		long seed = key ^ (0x2940cfd55d8e249aL ^ 0x2940a5505eb19dd2L);
		// value & (value - 1) clears the lowest set bit, so the result is zero only for single-bit
		// values; zero is excluded, while Integer.MIN_VALUE counts as a power.
		if (value == 0 || (value & value - 1) != 0) {
			return false;
		}
		if (trapFlag) {
			throw null;
		}
		return true;
	}

	public static final strictfp double roundToStep(final double value, final double step) {
		// Rounds to the nearest multiple of step; 0.37 with step 0.25 scales to 1.48, rounds to 1,
		// and returns 0.25.
		double inverseStep = 1.0D / step;
		return Math.round(value * inverseStep) / inverseStep;
	}

	// The common helper names the callers use, each handing over to the routine above or below that
	// does the same thing.
	public static final strictfp float sin(final float angle) {
		return fastSin(angle);
	}

	public static final strictfp float cos(final float angle) {
		return fastCos(angle);
	}

	public static final strictfp float sqrt(final float value) {
		return sqrtFloat(value);
	}

	public static final strictfp float sqrt(final double value) {
		return sqrtAsFloat(value);
	}

	/**
	 * Calls Math.asin directly, without the tables that approxAtan2 uses.
	 */
	public static final strictfp float asin(final float value) {
		return (float) Math.asin(value);
	}

	public static final strictfp double atan2(final double y, final double x) {
		return approxAtan2(y, x);
	}

	public static final strictfp int floor(final float value) {
		return floorFloat(value);
	}

	public static final strictfp int floor(final double value) {
		return floorToInt(value);
	}

	public static final strictfp int floorInt(final double value) {
		return floorToInt(value);
	}

	public static final strictfp int floorDouble(final double value) {
		return floorToInt(value);
	}

	public static final strictfp int ceil(final float value) {
		return ceilFloatToInt(value);
	}

	public static final strictfp int ceil(final double value) {
		return ceilToInt(value);
	}

	public static final strictfp int ceilInt(final double value) {
		return ceilToInt(value);
	}

	public static final strictfp int abs(final int value) {
		return absInt(value);
	}

	public static final strictfp float abs(final float value) {
		return absFloat(value);
	}

	public static final strictfp int clamp(final int value, final int min, final int max) {
		return clampInt(value, min, max);
	}

	public static final strictfp float clamp(final float value, final float min, final float max) {
		return clampFloat(value, min, max);
	}

	public static final strictfp double clamp(final double value, final double min, final double max) {
		return clampDouble(value, min, max);
	}

	public static final strictfp double clampBetween(final double value, final double min, final double max) {
		return clampDouble(value, min, max);
	}

	public static final strictfp int clamp_int(final int value, final int min, final int max) {
		return clampInt(value, min, max);
	}

	/** Linear interpolation from start to end, holding at start below 0 and at end above 1. */
	public static final strictfp double clampedLerp(final double start, final double end, final double delta) {
		// Checks the same bounds as lerp before delegating, so the result is identical to calling
		// lerp.
		return delta < 0.0D ? start : (delta > 1.0D ? end : lerp(start, end, delta));
	}

	public static final strictfp double wrapDegrees(final double degrees) {
		return wrapDegreesDouble(degrees);
	}

	public static final strictfp float wrapAngleTo180(final float degrees) {
		return wrapDegrees(degrees);
	}

	public static final strictfp double wrapAngleTo180(final double degrees) {
		return wrapDegreesDouble(degrees);
	}

	public static final strictfp double frac(final double value) {
		return fractionPart(value);
	}

	public static final strictfp int randomInRange(final Random random, final int min, final int max) {
		return nextIntInRange(random, min, max);
	}

	public static final strictfp int randomBetween(final Random random, final int min, final int max) {
		return nextIntInRange(random, min, max);
	}

	public static final strictfp int randomInt(final Random random, final int min, final int max) {
		return nextIntInRange(random, min, max);
	}

	public static final strictfp long hashPosition(final Vec3i position) {
		return hashInts(position.getX(), position.getY(), position.getZ());
	}

	public static final strictfp double clampDouble(final double value, final double min, final double max) {
		long seed = key ^ (0x2569d6141d6ed73aL ^ 0x2569f73ccc7a1111L);
		if (value < min) {
			if (trapFlag) {
				throw null;
			}
			return min;
		}
		if (value > max) {
			if (trapFlag) {
				throw null;
			}
			return max;
		}
		return value;
	}

	public static final strictfp int clampInt(final int value, final int min, final int max) {
		long seed = key ^ (0xe61b41026651339bL ^ 0xe61b1da59ab484efL);
		if (value < min) {
			if (trapFlag) {
				throw null;
			}
			return min;
		}
		if (value > max) {
			if (trapFlag) {
				throw null;
			}
			return max;
		}
		return value;
	}

	public static final strictfp double wrapDegreesDouble(final double degrees) {
		long seed = key ^ (0x15920ef888d4611fL ^ 0x1592302890b26cabL);
		double wrapped = degrees % 360.0D;
		if (wrapped >= 180.0D) {
			wrapped -= 360.0D;
		}
		if (wrapped < -180.0D) {
			wrapped += 360.0D;
		}
		return wrapped;
	}

	public static final strictfp int floorDiv(final int dividend, final int divisor) {
		long seed = key ^ (0x6af3e106a6116a78L ^ 0x6af3b82f621d8e3dL);
		// Integer division truncates toward zero, so negative dividends are shifted: -7 by 2 gives
		// -((7 - 1) / 2) - 1 = -4, the floor of -3.5.
		if (dividend < 0) {
			int result = -((-dividend - 1) / divisor) - 1;
			if (trapFlag) {
				throw null;
			}
			return result;
		}
		return dividend / divisor;
	}

	public static final strictfp int floorFast(final double value) {
		// Offsetting by 1024 makes the sum positive, so truncation acts as floor: -2.5 becomes
		// 1021.5, then 1021, then -3. This holds only for values above -1024.
		return (int) (value + 1024.0D) - 1024;
	}

	public static final strictfp double inverseLerp(final double value, final double start, final double end) {
		// Returns where value falls between start and end without clamping; 15 between 10 and 20
		// gives 0.5, and start equal to end divides by zero.
		return (value - start) / (end - start);
	}

	public static final strictfp int packRgb(final float red, final float green, final float blue) {
		// Channels are floored but not clamped, so input outside [0, 1] spills into neighbouring
		// bytes through packInts.
		return packInts(floorFloat(red * 255.0F), floorFloat(green * 255.0F), floorFloat(blue * 255.0F));
	}

	public static final strictfp float sqrtAsFloat(final double value) {
		return (float) Math.sqrt(value);
	}

	public static final strictfp float sqrtFloat(final float value) {
		return (float) Math.sqrt(value);
	}

	public static final strictfp int floorFloat(final float value) {
		long seed = key ^ (0xeb5444cc8e71962aL ^ 0xeb545313c58eef16L);
		int truncated = (int) value;
		if (value < truncated) {
			if (trapFlag) {
				throw null;
			}
			return truncated - 1;
		}
		return truncated;
	}

	public static final strictfp int packInts(final int red, final int green, final int blue) {
		// Combines channels with shifts and addition, so 1, 2, 3 gives 0x010203, and a channel
		// above 255 carries into the next one.
		return ((red << 8) + green << 8) + blue;
	}

	public static final strictfp float absFloat(final float value) {
		long seed = key ^ (0xcbb2337153f713aeL ^ 0xcbb2385b456d192dL);
		if (value >= 0.0F) {
			if (trapFlag) {
				throw null;
			}
			return value;
		}
		return -value;
	}

	/** Bootstrap for the string call sites; the site's target resolves the string on first use. */
	private static final strictfp CallSite bootstrapString(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
		// Builds the site with a target that collects the call's int and long into an Object[] and
		// calls resolveString with lookup, site and name prepended; resolveString then rebinds the
		// site.
		MutableCallSite site = new MutableCallSite(type);
		try {
			MethodHandle handle = constantBootstrapHandle().asCollector(Object[].class, type.parameterCount());
			Object[] leading = new Object[] { lookup, site, name };
			// explicitCastArguments adapts the Object result to the String return type that the
			// call-site type requires.
			site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, leading), type));
		} catch (Exception e) {
			throw new RuntimeException(" /trolmoment3799" + " : " + name + " : " + type.toString(), e);
		}
		if (trapFlag) {
			throw null;
		}
		return site;
	}

	/**
	 * Returns its argument unchanged so a caller can write throw passThrough(...).
	 */
	private static final strictfp RuntimeException passThrough(final RuntimeException e) {
		return e;
	}

	/**
	 * The unchecked cast lets any Throwable, checked ones included, be thrown without a throws
	 * clause; it never returns normally.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * The (int, long) String shape matches the two arguments resolveString drops once its site is
	 * bound to a constant.
	 */
	private static MethodType decryptSiteType() {
		Class<?>[] parameters = new Class<?>[] { int.class, long.class };
		return MethodType.methodType(String.class, parameters);
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
		return MethodType.methodType(CallSite.class, parameters);
	}

	/**
	 * Looks up a static method of type bootstrapType once and keeps it in cell 1; a lookup failure
	 * is stored as a LinkageError, so every later call rethrows it.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(MathUtil.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				linked = Linkage.keep(1, null, Linkage.failure(e));
			} catch (LinkageError e) {
				linked = Linkage.keep(1, null, e);
			}
		}
		return (MethodHandle) linked.get();
	}

	/** Lazily linked call sites and method handles, each kept in its own cell. */
	private static final class Linkage {
		/**
		 * Cells 0, 2, 3 and 4 hold the call sites of decryptSite0 to decryptSite3, cell 1 the
		 * bootstrap handle and cell 5 the handle for resolveString's shape.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int cell, Object value, LinkageError error) {
			// compareAndSet lets only the first writer store a value; racing callers all return
			// whichever Linkage won.
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		/**
		 * Rethrows a stored linkage failure on every access instead of returning null.
		 */
		Object get() {
			if (this.error != null) {
				throw this.error;
			} else {
				return this.value;
			}
		}

		/**
		 * Runs a bootstrap and checks that it produced a CallSite whose target type equals the
		 * requested type in arguments[2]; other throwables are wrapped in BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				} else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				} else {
					return made;
				}
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
					return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
				} else {
					throw new BootstrapMethodError();
				}
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Maps a reflective failure to the matching LinkageError subtype, preferring an existing
		 * LinkageError cause and keeping the original as the cause otherwise.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			} else {
				LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
				if (thrown instanceof IllegalAccessException) {
					error = new IllegalAccessError(thrown.getMessage());
				}

				if (thrown instanceof NoSuchMethodException) {
					error = new NoSuchMethodError(thrown.getMessage());
				}

				if (thrown instanceof NoSuchFieldException) {
					error = new NoSuchFieldError(thrown.getMessage());
				}

				error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
				return error;
			}
		}

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	private static String decryptSite0(int id, long seed) {
		// Links the site once into cell 0; the first invocation runs resolveString, and later ones
		// hit the constant target.
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
		} catch (Throwable thrown) {
			// Rethrows whatever the target threw without wrapping it.
			throw Linkage.pass(thrown);
		}
	}

	private static String decryptSite1(int id, long seed) {
		// Same linking and invocation as decryptSite0, using cell 2.
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String decryptSite2(int id, long seed) {
		// Same as decryptSite0, using cell 3.
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String decryptSite3(int id, long seed) {
		// Same as decryptSite0, using cell 4.
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodType constantBootstrapType() {
		// The Lookup, MutableCallSite, String and Object[] parameters match resolveString, so the
		// found handle accepts the arguments bootstrapString inserts.
		Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodHandle constantBootstrapHandle() {
		// Cached in cell 5 with the same failure handling as bootstrapHandle.
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, MethodHandles.lookup().findStatic(MathUtil.class, "", constantBootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				linked = Linkage.keep(5, null, Linkage.failure(e));
			} catch (LinkageError e) {
				linked = Linkage.keep(5, null, e);
			}
		}
		return (MethodHandle) linked.get();
	}
}
