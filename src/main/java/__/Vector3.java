/*
 * Vector3 holds three double coordinates and does vector math on them, each operation returning a
 * new instance: dot and cross products, length and distances, normalizing, adding and subtracting,
 * rotating about the X and Y axes, and finding where the segment to a second point crosses an
 * axis-aligned plane. Every value built by the main constructor has negative zeros turned into
 * positive zeros. toString gets its separator text through decryptSite0 and decryptSite1. Each of
 * these links a MutableCallSite through bootstrap on first use and caches it in Linkage.cells. The
 * site's first call runs bindTarget, which decodes the text with decrypt and then rebinds the site
 * to a constant, so later calls skip decoding. decrypt reads the strings table that the static
 * initializer fills, builds a DES key from the seed it is given, keeps one set of cipher objects
 * per thread in cipherCache and stores each result in stringCache.
 */
package __;

import common.Bootstrap2;
import common.FlowException;
import common.FlowState;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import world.BlockPos;

public final class Vector3 {

	/**
	 * The coordinates are public and not final, so code holding a reference can change a vector in
	 * place; the arithmetic methods themselves never change their receiver.
	 */
	public transient double x;
	public transient double y;
	public transient double z;
	/**
	 * Base value for the class: each method XORs it with its own constant to get a local seed, and
	 * toString passes its seed on to the decoding call sites.
	 */
	private static transient long key = Bootstrap2.combine(0x2864288264fd4c65L ^ 0x2769ce5ce5479ad5L,
			0xee7c79f980dcad8L ^ 0x4e0ac28b1ee92e49L, MethodHandles.lookup().lookupClass())
			.update(0x13f0f4e24cb7bb4L ^ 0x13fcf0a75d88d35L);

	/**
	 * When this is true, every "if (guard) throw null" point throws a NullPointerException.
	 */
	public static transient boolean guard;

	/**
	 * Encrypted records filled by the static initializer, read by index in decrypt.
	 */
	private static transient String[] strings;

	// Decrypts the encrypted string table of this class
	static {
		// Any failure in this block leaves strings and stringCache unset; rethrow passes it on
		// unchanged instead of wrapping it.
		try {
			cipherCache = new HashMap<>((int) ((long) -1211249272 ^ -1211249275));
			// Same key derivation as decrypt: the first key byte comes from the high bits of the
			// seed, and each later byte from the seed shifted left by a multiple of its index and
			// then right.
			long seed = key ^ (0x795e59f8cee5a794L ^ 0x795e4f4d89ff1eabL);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int mode = (int) ((long) -1038821094 ^ -1038821096);
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			byte[] keyBytes = new byte[(int) ((long) 1139868907 ^ 1139868899)];
			keyBytes[(int) ((long) 760674781 ^ 760674781)] = (byte) (int) (seed >>> (int) ((long) -1896063252 ^ -1896063276));
			int keyIndex = (int) ((long) 301073629 ^ 301073628);
			while (keyIndex < (int) ((long) 128311920 ^ 128311928)) {
				keyBytes[keyIndex] = (byte) (int) (seed << keyIndex * (int) ((long) 2056573460 ^ 2056573468)
						>>> (int) ((long) -1384421923 ^ -1384421915));
				keyIndex++;
				if (guard) {
					throw null;
				}
			}
			// The IV is a freshly allocated byte array, so decrypt, which also allocates its IV
			// fresh, starts CBC from the same IV for each record.
			cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[(int) ((long) 929321982 ^ 929321974)]));
			String[] decoded = new String[(int) ((long) 521854428 ^ 521854430)];
			int count = (int) ((long) -600588221 ^ -600588221);
			String data = "";
			int length = data.length();
			int chunk = (int) ((long) -1232064383 ^ -1232064367);
			int offset = (int) ((long) 33255956 ^ -33255957);
			// The first record length is the initial value of chunk; after each record, the char
			// at the new offset gives the next record's length, and offset is advanced past that
			// char at the top of the loop.
			while (true) {
				offset++;
				String part = data.substring(offset, offset + chunk);
				int marker = (int) ((long) 332207909 ^ -332207910);
				if (guard) {
					throw null;
				}
				// ISO-8859-1 maps each char below 256 to exactly one byte, which recovers the
				// cipher bytes stored as chars.
				String plain = bytesToString(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
				if (guard) {
					throw null;
				}
				decoded[count++] = plain;
				if ((offset += chunk) >= length) {
					break;
				}
				chunk = data.charAt(offset);
				if (guard) {
					throw null;
				}
			}
			strings = decoded;
			// Memo table for decrypt, filled lazily by index.
			stringCache = new String[(int) ((long) 1215256579 ^ 1215256577)];
			if (guard) {
				throw null;
			}
		} catch (Throwable thrown) {
			// rethrow throws the original Throwable without declaring it, so a checked exception
			// can leave the initializer as it is.
			throw rethrow(thrown);
		}
	}

	/**
	 * In Java, -0.0 == 0.0 is true, so each test also matches +0.0; either way the coordinate is
	 * stored as +0.0, e.g. (-0.0, 1, 0) becomes (0.0, 1, 0).
	 */
	public Vector3(double x, double y, double z) {
		long seed = key ^ (0x4d59a2b055d3d07aL ^ 0x4d59b2da6830c804L);
		if (x == -0.0D)
			x = 0.0D;
		if (y == -0.0D)
			y = 0.0D;
		if (z == -0.0D)
			z = 0.0D;

		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Copies the three components of the block position through the main constructor, so the same
	 * zero handling applies.
	 */
	public Vector3(final BlockPos point) {
		this(point.x(), point.y(), point.z());
	}

	/**
	 * Returns the decoded text for id under the given seed and memoizes it in stringCache, so each
	 * index is decrypted at most once unless two threads race to fill the same slot.
	 */
	private static final strictfp String decrypt(final int id, final long seed) {
		try {
			// The slot index mixes id with the low bits of the seed, so the same id with a
			// different seed selects a different slot.
			int index = id ^ (int) (seed & (0x9dec4f1d7ea5658eL ^ 0x9dec4f1d7ea51a71L)) ^ (int) ((long) 522773584 ^ 522761609);
			if (stringCache[index] == null) {
				Object[] state;
				lookupState: {
					try {
						// Cipher objects are kept per thread, keyed by thread id, because a Cipher
						// instance is stateful and is re-initialized on each decrypt.
						Long threadId = Thread.currentThread().getId();
						state = (Object[]) cipherCache.get(threadId);
						if (state != null) {
							break lookupState;
						}
						state = new Object[(int) ((long) 1094865442 ^ 1094865441)];
						state[(int) ((long) -834270472 ^ -834270472)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						state[(int) ((long) 1864728083 ^ 1864728082)] = SecretKeyFactory.getInstance("DES");
						state[(int) ((long) -840320394 ^ -840320396)] = new IvParameterSpec(new byte[(int) ((long) -803083563
								^ -803083555)]);
						cipherCache.put(threadId, state);
					} catch (Exception e) {
						throw new RuntimeException(" /trolmoment3251", e);
					}
					if (guard) {
						throw null;
					}
				}
				byte[] keyBytes = new byte[(int) ((long) -484856148 ^ -484856156)];
				keyBytes[(int) ((long) -712119509 ^ -712119509)] = (byte) (int) (seed >>> (int) ((long) 166695721 ^ 166695697));
				int keyIndex = (int) ((long) 741825227 ^ 741825226);
				while (keyIndex < (int) ((long) -1478052707 ^ -1478052715)) {
					keyBytes[keyIndex] = (byte) (int) (seed << keyIndex * (int) ((long) 1514591375 ^ 1514591367)
							>>> (int) ((long) 112365895 ^ 112365951));
					keyIndex++;
					if (guard) {
						throw null;
					}
				}
				DESKeySpec spec = new DESKeySpec(keyBytes);
				SecretKey secretKey = ((SecretKeyFactory) state[(int) ((long) 113592550 ^ 113592551)]).generateSecret(spec);
				((Cipher) state[(int) ((long) -396119912 ^ -396119912)])
						.init((int) ((long) -1717722270 ^ -1717722272), secretKey,
								(IvParameterSpec) state[(int) ((long) 679931386 ^ 679931384)]);
				// The record is mapped back to bytes one per char, then decoded with bytesToString
				// before it is cached.
				byte[] bytes = strings[index].getBytes("ISO-8859-1");
				stringCache[index] = bytesToString(((Cipher) state[(int) ((long) 542955635 ^ 542955635)]).doFinal(bytes));
			}
			return stringCache[index];
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Turns decrypted bytes into text using a variable-length scheme: the range of the lead byte
	 * decides whether one, two or three bytes make one char.
	 */
	private static final strictfp String bytesToString(final byte[] bytes) {
		int count = (int) ((long) -1710418283 ^ -1710418283);
		int length;
		char[] chars = new char[length = bytes.length];
		int position = (int) ((long) -96465703 ^ -96465703);
		while (position < length) {
			int first;
			// The lead byte is masked to its unsigned value before the range tests; a value in the
			// lowest range is copied as a char.
			if ((first = (int) ((long) 1131000751 ^ 1131000656) & bytes[position]) < (int) ((long) -129629991 ^ -129630183)) {
				chars[count++] = (char) first;
				if (guard) {
					throw null;
				}
			} else if (first < (int) ((long) 1654944727 ^ 1654944567)) {
				// Second range: the low bits of the lead byte become the high bits of the char and
				// are ORed with bits of the next byte, which is consumed.
				char high = (char) ((char) (first & (int) ((long) -1960843568 ^ -1960843569))
						<< (int) ((long) 1168423661 ^ 1168423659));
				position++;
				char combined = (char) (high | (char) (bytes[position] & (int) ((long) 907515616 ^ 907515615)));
				chars[count++] = combined;
				if (guard) {
					throw null;
				}
			} else if (position < length - (int) ((long) 820567514 ^ 820567512)) {
				// Third range: only when at least two bytes follow; otherwise the lead byte is
				// skipped and yields no char.
				char high = (char) ((char) (first & (int) ((long) -1287464363 ^ -1287464358))
						<< (int) ((long) 1442321270 ^ 1442321274));
				position++;
				char middle = (char) (high | (char) (bytes[position] & (int) ((long) 2024272382 ^ 2024272321))
						<< (int) ((long) 1166299007 ^ 1166299001));
				position++;
				char combined = (char) (middle | (char) (bytes[position] & (int) ((long) -1287138326 ^ -1287138347)));
				chars[count++] = combined;
			}
			position++;
			if (guard) {
				throw null;
			}
		}
		// count can be smaller than the array length when multi-byte sequences occur, so only the
		// filled prefix is returned.
		return new String(chars, (int) ((long) -215488006 ^ -215488006), count);
	}

	public strictfp double dot(final Vector3 other) {
		return this.x * other.x + this.y * other.y + this.z * other.z;
	}

	/**
	 * Right-handed component formula, e.g. (1,0,0) × (0,1,0) = (0·0−0·1, 0·0−1·0, 1·1−0·0) =
	 * (0,0,1).
	 */
	public strictfp Vector3 cross(final Vector3 other) {
		return new Vector3(this.y * other.z - this.z * other.y,
				this.z * other.x - this.x * other.z,
				this.x * other.y - this.y * other.x);
	}

	/**
	 * Returns a unit vector in the same direction, e.g. (3,4,0) has length 5 and gives
	 * (0.6,0.8,0); lengths below 0.0001 give the zero vector instead of dividing by a near-zero
	 * length.
	 */
	public strictfp Vector3 normalize() {
		long seed = key ^ (0xb2147632f29b460eL ^ 0xb21438525118fc3fL);
		double length = MathUtil.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
		Vector3 result;

		try {
			if (length < 0.0001) {
				result = new Vector3(0.0D, 0.0D, 0.0D);
				if (guard) {
					throw null;
				}
				return result;
			}
		} catch (FlowException error) {
			throw checked(error);
		}

		result = new Vector3(this.x / length, this.y / length, this.z / length);
		return result;
	}

	public strictfp double length() {
		return MathUtil.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
	}

	public strictfp double distance(final Vector3 other) {
		double dx = other.x - this.x;
		double dy = other.y - this.y;
		double dz = other.z - this.z;
		return MathUtil.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/**
	 * Skips the square root; for non-negative values the ordering of squared distances matches
	 * that of distances, so this suffices for comparisons.
	 */
	public strictfp double distanceSquared(final Vector3 other) {
		double dx = other.x - this.x;
		double dy = other.y - this.y;
		double dz = other.z - this.z;
		return dx * dx + dy * dy + dz * dz;
	}

	/**
	 * Returns its argument so call sites can write "throw checked(error)".
	 */
	private static final strictfp FlowException checked(final FlowException error) {
		return error;
	}

	public strictfp Vector3 add(final Vector3 other) {
		return this.add(other.x, other.y, other.z);
	}

	public strictfp Vector3 subtract(final Vector3 other) {
		return this.subtract(other.x, other.y, other.z);
	}

	public strictfp Vector3 add(final double dx, final double dy, final double dz) {
		return new Vector3(this.x + dx, this.y + dy, this.z + dz);
	}

	/**
	 * Subtraction is addition of the negated offsets, so both share the constructor's zero
	 * handling.
	 */
	public strictfp Vector3 subtract(final double dx, final double dy, final double dz) {
		return this.add(-dx, -dy, -dz);
	}

	/**
	 * Gives other minus this, the reverse of subtract(other).
	 */
	public strictfp Vector3 vectorTo(final Vector3 other) {
		return new Vector3(other.x - this.x, other.y - this.y, other.z - this.z);
	}

	/**
	 * Rotates the y and z components and keeps x; with cosine 0 and sine 1, (0,1,0) becomes
	 * (0,0,-1). The float cosine and sine are widened to double before multiplying.
	 */
	public strictfp Vector3 rotateX(final float angle) {
		float cos = MathUtil.cos(angle);
		float sin = MathUtil.sin(angle);
		double rotatedY = this.y * cos + this.z * sin;
		double rotatedZ = this.z * cos - this.y * sin;
		return new Vector3(this.x, rotatedY, rotatedZ);
	}

	/**
	 * Same pattern as rotateX on x and z with y kept; with cosine 0 and sine 1, (1,0,0) becomes
	 * (0,0,-1).
	 */
	public strictfp Vector3 rotateY(final float angle) {
		float cos = MathUtil.cos(angle);
		float sin = MathUtil.sin(angle);
		double rotatedX = this.x * cos + this.z * sin;
		double rotatedZ = this.z * cos - this.x * sin;
		return new Vector3(rotatedX, this.y, rotatedZ);
	}

	/**
	 * Finds where the segment from this to other crosses the plane x = plane, using t = (plane −
	 * x) / dx and accepting only 0 ≤ t ≤ 1. For example, from (0,0,0) to (10,5,0) with plane 4, t
	 * = 0.4 and the point is (4,2,0).
	 */
	public strictfp Vector3 intersectX(final Vector3 other, final double plane) {
		long seed = key ^ (0xf6653ff0475f1377L ^ 0xf66530356a28d681L);
		double dx = other.x - this.x;
		double dy = other.y - this.y;
		// A non-null flow table takes the alternate path through the checks below
		String[] flow = FlowState.current();
		double dz = other.z - this.z;
		double numerator;
		double denominator;
		try {
			numerator = dx * dx;
			denominator = 1.0000000116860974e-07;
			// A squared x step below the threshold means the segment runs almost parallel to the
			// plane, so there is no single crossing and null is returned.
			if (flow == null) {
				if (numerator < denominator) {
					if (guard) {
						throw null;
					}
					return null;
				}
				numerator = plane - this.x;
				denominator = dx;
			}
		} catch (FlowException error) {
			throw checked(error);
		}
		// When flow is non-null, the division uses the squared step and the threshold set just
		// above rather than the plane distance.
		double t = numerator / denominator;
		int comparison;
		try {
			// First comparison is the sign of t: a negative t means the plane lies behind the
			// start point. In the null-flow path it is then replaced by t compared with 1, so t
			// past 1, beyond the end point, is rejected.
			comparison = t > 0.0 ? 1 : t == 0.0 ? 0 : -1;
			if (flow == null) {
				if (comparison < 0) {
					return null;
				}
				if (guard) {
					throw null;
				}
				comparison = t < 1.0 ? -1 : t == 1.0 ? 0 : 1;
				if (guard) {
					throw null;
				}
			}
			// Interpolates every component with the same t, so the returned point lies on the
			// segment.
			if (comparison <= 0) {
				Vector3 result = new Vector3(this.x + dx * t, this.y + dy * t, this.z + dz * t);
				if (guard) {
					throw null;
				}
				return result;
			}
		} catch (FlowException error) {
			throw checked(error);
		}
		return null;
	}

	/**
	 * Same segment and plane crossing as intersectX for the plane y = plane, without the flow
	 * table branch.
	 */
	public strictfp Vector3 intersectY(final Vector3 other, final double plane) {
		long seed = key ^ (0x7d0df6cf88eee6aL ^ 0x7d0fac8f95d7fd1L);
		double dx = other.x - this.x;
		double dy = other.y - this.y;
		double dz = other.z - this.z;

		try {
			if (dy * dy < 1.0000000116860974e-07)
				return null;
		} catch (FlowException error) {
			throw checked(error);
		}

		double t = (plane - this.y) / dy;

		try {
			Vector3 result;
			try {
				// The negated form also rejects NaN, since both comparisons are false for NaN.
				if (!(t >= 0.0) || !(t <= 1.0)) {
					result = null;
					return result;
				}
			} catch (FlowException error) {
				throw checked(error);
			}
			if (guard) {
				throw null;
			}
			result = new Vector3(this.x + dx * t, this.y + dy * t, this.z + dz * t);
			if (guard) {
				throw null;
			}
			return result;
		} catch (FlowException error) {
			throw checked(error);
		}
	}

	/**
	 * Same as intersectX for the plane z = plane, including the branch on the flow table.
	 */
	public strictfp Vector3 intersectZ(final Vector3 other, final double plane) {
		long seed = key ^ (0x425225e5e74175f4L ^ 0x42523d8f4342a485L);
		double dx = other.x - this.x;
		// A non-null flow table takes the alternate path through the checks below
		String[] flow = FlowState.current();
		double dy = other.y - this.y;
		double dz = other.z - this.z;
		double numerator;
		double denominator;
		try {
			numerator = dz * dz;
			denominator = 1.0000000116860974e-07;
			if (flow == null) {
				if (numerator < denominator) {
					if (guard) {
						throw null;
					}
					return null;
				}
				numerator = plane - this.z;
				denominator = dz;
			}
		} catch (FlowException error) {
			throw checked(error);
		}
		double t = numerator / denominator;
		int comparison;
		try {
			comparison = t > 0.0 ? 1 : t == 0.0 ? 0 : -1;
			if (flow == null) {
				if (comparison < 0) {
					return null;
				}
				if (guard) {
					throw null;
				}
				comparison = t < 1.0 ? -1 : t == 1.0 ? 0 : 1;
				if (guard) {
					throw null;
				}
			}
			if (comparison <= 0) {
				Vector3 result = new Vector3(this.x + dx * t, this.y + dy * t, this.z + dz * t);
				if (guard) {
					throw null;
				}
				return result;
			}
		} catch (FlowException error) {
			throw checked(error);
		}
		return null;
	}

	/**
	 * Maps a thread id to an array holding a Cipher, a SecretKeyFactory and an IvParameterSpec, in
	 * that order, for use by decrypt.
	 */
	private static transient Map cipherCache;
	private static transient String[] stringCache;

	/**
	 * Bootstrap for the decoding call sites: it creates a MutableCallSite whose first target runs
	 * bindTarget with the lookup, the site and the name bound in front of the call arguments.
	 */
	private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name,
			final MethodType type) {
		MutableCallSite site = new MutableCallSite(type);
		try {
			// asCollector packs the site's own arguments into the Object[] parameter of
			// bindTarget.
			MethodHandle handle = bindTargetHandle().asCollector(Object[].class, type.parameterCount());
			Object[] bound = new Object[(int) ((long) -229099058 ^ -229099059)];
			bound[(int) ((long) -1005432470 ^ -1005432470)] = lookup;
			bound[(int) ((long) -2019462645 ^ -2019462646)] = site;
			bound[(int) ((long) -49509909 ^ -49509911)] = name;
			// insertArguments binds the lookup, site and name, and explicitCastArguments adapts
			// the result to the exact site type so invokeExact callers match.
			site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
					(int) ((long) 334188673 ^ 334188673), bound), type));
		} catch (Exception e) {
			throw new RuntimeException(new StringBuilder().append(" /trolmoment3251").append(" : ").append(name)
					.append(" : ").append(type.toString()).toString(), e);
		}
		if (guard) {
			throw null;
		}
		return site;
	}

	// Decrypts the requested string once and binds it to the call site as a constant
	private static final strictfp Object bindTarget(final MethodHandles.Lookup lookup, final MutableCallSite site,
			final String name, final Object[] arguments) {
		String value = decrypt(((Integer) arguments[(int) ((long) -333814909 ^ -333814909)]).intValue(),
				((Long) arguments[(int) ((long) -352602390 ^ -352602389)]).longValue());
		// After the first decode, the site target becomes a constant that ignores its int and long
		// arguments, so later calls return this value directly.
		MethodHandle handle = MethodHandles.constant(String.class, value);
		Class[] dropped = new Class[(int) ((long) -387733132 ^ -387733130)];
		dropped[(int) ((long) -1672197950 ^ -1672197950)] = int.class;
		dropped[(int) ((long) 343068757 ^ 343068756)] = long.class;
		site.setTarget(MethodHandles.dropArguments(handle, (int) ((long) 1679089938 ^ 1679089938), dropped));
		return value;
	}

	@Override
	public strictfp String toString() {
		long seed = key ^ (0xbccaa6692252fa38L ^ 0xbcca87502fbcbaf5L);
		// Output has the form "(" x separator y separator z ")", with both separators supplied by
		// the decoding call sites.
		return new StringBuilder("(").append(this.x)
				.append(decryptSite1((int) ((long) -1990883031 ^ -1990874281), 0x6ce3bb9f02893e08L ^ 0x1275b28d1c0eaf77L ^ seed))
				.append(this.y)
				.append(decryptSite0((int) ((long) -1716919726 ^ -1716918135), 0xa5abc53ba716fef6L ^ 0xfa591dd9a70bc72dL ^ seed))
				.append(this.z).append(")").toString();
	}

	/**
	 * Type of the decoding call sites: (int id, long seed) returning String.
	 */
	private static MethodType decryptType() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Call site kept in Linkage cell 0; the first caller links it through the bootstrap handle.
	 */
	private static String decryptSite0(int id, long seed) {
		Linkage linked = Linkage.cells.get(0);
		// If two threads link at once, keep stores only the first result and both go on to use
		// that one; a LinkageError is stored too, so every later call rethrows it.
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact requires the (int, long) String type; Linkage.site already checked the
			// site target against decryptType.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Signature that the bootstrap handle must have: lookup, name and type, returning a CallSite.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	/**
	 * Same as decryptSite0 but uses its own call site in cell 2, so each of the two toString
	 * separators is cached on its own site.
	 */
	private static String decryptSite1(int id, long seed) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

	/**
	 * Cell 1 caches the handle to the bootstrap method, and a failed lookup is cached as a
	 * LinkageError.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Vector3.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Cell 3 caches the handle that bootstrap collects arguments into, found with bindTargetType.
	 */
	private static MethodHandle bindTargetHandle() {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, MethodHandles.lookup().findStatic(Vector3.class, "", bindTargetType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(3, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Matches bindTarget: lookup, call site, name and the packed argument array.
	 */
	private static MethodType bindTargetType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * The unchecked cast to T lets any Throwable be thrown from code that does not declare it; the
	 * RuntimeException return type only lets callers write "throw rethrow(t)".
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Write-once holder for a linked value or the LinkageError that linking raised.
	 */
	private static final class Linkage {
		/**
		 * One slot each for the two decoding sites and the two method handles, indexed 0 to 3 by
		 * the accessors above.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet only fills an empty slot, so the first stored Linkage wins and every
		 * caller returns that one.
		 */
		static Linkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Runs a bootstrap method and checks that it returned a CallSite whose target type equals
		 * arguments[2]. Errors pass through as they are; any other Throwable is wrapped in
		 * BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Runs a bootstrap that must take a Lookup first and at least two parameters, and passes
		 * its result through an identity handle for the class in arguments[2], which casts it to
		 * that class.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Turns a reflective failure into the matching LinkageError: a LinkageError cause is
		 * returned as it is. Otherwise, for example, a NoSuchMethodException without a cause
		 * becomes a NoSuchMethodError with the same message, whose cause is that exception.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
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
			// The cause is the original exception's own cause when it has one, otherwise the
			// exception itself.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		/**
		 * Same unchecked rethrow as the outer class uses, so stored linkage errors and target
		 * exceptions leave unchanged.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

}
