/*
 * Matches a three-dimensional array of predicates against blocks in a world. find tries each
 * position in a cube starting at the given origin together with each pair of non-parallel
 * directions. createCursor tests every cell by mapping its indices to a world position with
 * offsetPoint and reading the block through a shared cache built by newCache. The first full match
 * is returned as a Cursor, otherwise null.
 */
package pattern;

import common.Bootstrap2;

import com.google.common.base.Predicate;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.LoadingCache;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.Direction;
import world.BlockPos;
import game.World;
import __.Vec3i;

public final class PredicateGrid {
	private static transient long classKey = Bootstrap2.combine(0xc8ade8275384534cL ^ 0xea2865818355edf0L,
			0x2c275e8d571c952fL ^ 0x9c325cc7d16fe851L, MethodHandles.lookup().lookupClass())
			.update(0xc627aa77e1f75f7L ^ 0xc62297b9e4cf20cL);

	private transient int length0;
	private transient int length1;
	private transient Predicate[][][] predicates;
	private transient int length2;
	private static transient String errorMessage;

	// decrypts the message thrown for an invalid pair of facings
	static {
		try {
			final long key = classKey ^ (0x3d3fc59ca03fc10eL ^ 0x3d3fd808a889c0daL);
			final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			final byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int n = 1; n < 8; n++)
				keyBytes[n] = (byte) (key << n * 8 >>> 56);
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));
			errorMessage = bytesToString(cipher.doFinal(""
					.getBytes("ISO-8859-1"))).intern();
		} catch (final Throwable t) {
			throw rethrow(t);
		}
	}

	public static final strictfp LoadingCache newCache(final World source, final boolean flag) {
		return CacheBuilder.newBuilder().build(new PredicateGrid$Loader(source, flag));
	}

	/**
	 * Dimensions come only from the first row and its first column, so a rectangular array is
	 * expected; an empty outer or middle array yields zero for the remaining lengths.
	 */
	public PredicateGrid(final Predicate[][][] predicates) {
		this.predicates = predicates;
		this.length0 = predicates.length;
		if (this.length0 > 0) {
			this.length1 = predicates[0].length;
			if (this.length1 > 0) {
				this.length2 = predicates[0][0].length;
			} else this.length2 = 0;
		} else {
			this.length1 = 0;
			this.length2 = 0;
		}
	}

	/**
	 * Checks predicates[x][y][z] at origin plus z along left, y against second and x along first;
	 * for example, predicates[2][0][1] is tested at 1*left + 2*first. The first failing cell
	 * returns null. The Cursor receives the lengths in reverse order so that its length0 matches
	 * offsetPoint's l argument.
	 */
	private strictfp PredicateGrid$Cursor createCursor(final BlockPos origin, final Direction first, final Direction second, final LoadingCache cache) {
		for (int z = 0; z < this.length2; z++) {
			for (int y = 0; y < this.length1; y++) {
				for (int x = 0; x < this.length0; x++) {
					final BlockPos worldBlockPos = offsetPoint(origin, first, second, z, y, x);
					final CachedBlock cachedBlockPos = (CachedBlock) cache.getUnchecked(worldBlockPos);
					if (!predicates[x][y][z].apply(cachedBlockPos))
						return null;    // failed
				}
			}
		}
		return new PredicateGrid$Cursor(origin, first, second, cache, this.length2, this.length1, this.length0);
	}

	private static final strictfp String bytesToString(final byte[] bytes) {
		int a = 0x0;
		final char[] chars = new char[bytes.length];
		for (int c = 0x0; c < chars.length; ) {
			final int v;
			if ((v = bytes[c] & 0xff) < 0xc0) {
				chars[a++] = (char) v;
			} else if (v < 0xe0) {
				char ch = (char) ((v & 0x1f) << 0x6);
				ch |= bytes[++c] & 0x3f;
				chars[a++] = ch;
			} else if (c < bytes.length - 0x2) {
				char chr = (char) ((v & 0xf) << 0xc);
				chr |= (bytes[++c] & 0x3f) << 0x6;
				chr |= bytes[++c] & 0x3f;
				chars[a++] = chr;
			}
			c++;
		}
		return new String(chars, 0x0, a);
	}

	public strictfp int getLength1() {
		return length1;
	}

	/**
	 * Builds a local frame in which plain is d0, vertical is d1 and left is their cross product; l
	 * moves along left, w against vertical and h along plain. With d0 = (0,0,1), d1 = (0,1,0) and
	 * left = (-1,0,0), the values l=2, w=1, h=3 give the offset (-2,-1,3). Parallel or opposite
	 * directions would give a zero cross product, so they are rejected.
	 */
	protected static final strictfp BlockPos offsetPoint(final BlockPos origin, final Direction d0, final Direction d1, final int l, final int w, final int h) {
		if (d0 == d1 || d0 == d1.getOpposite())
			throw new IllegalArgumentException(errorMessage);
		final Vec3i plain    = new Vec3i(d0.getOffsetX(), d0.getOffsetY(), d0.getOffsetZ());
		final Vec3i vertical = new Vec3i(d1.getOffsetX(), d1.getOffsetY(), d1.getOffsetZ());
		final Vec3i left       = plain.cross(vertical);
		final int           offsetX = l * left.getX() + w * -vertical.getX() + h * plain.getX();
		final int           offsetY = l * left.getY() + w * -vertical.getY() + h * plain.getY();
		final int           offsetZ = l * left.getZ() + w * -vertical.getZ() + h * plain.getZ();
		return origin.offset(offsetX, offsetY, offsetZ);
	}

	public strictfp int getLength2() {
		return length2;
	}

	/**
	 * One cache, built with flag false, serves every attempt, so a block shared by several
	 * candidate placements is loaded only once. Candidate origins extend maxDist-1 on each axis
	 * from origin, using the largest dimension. The skipped direction pairs are exactly those
	 * offsetPoint rejects, so it never throws from here.
	 */
	public strictfp PredicateGrid$Cursor find(final World source, final BlockPos origin) {
		final LoadingCache cache = newCache(source, false);
		final int maxDist = Math.max(Math.max(this.length2, this.length1), this.length0);
		for (final BlockPos o : BlockPos.between(origin, origin.offset(
				maxDist - 1,
				maxDist - 1,
				maxDist - 1))) {
			for (final Direction d0 : Direction.values()) {
				for (final Direction d1 : Direction.values()) {
					if (d1 == d0 || d1 == d0.getOpposite())
						continue;
					final PredicateGrid$Cursor found = createCursor(o, d0, d1, cache);
					if (found != null)
						return found;
				}
			}
		}
		return null;
	}

	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
