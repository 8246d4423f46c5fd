/*
 * Holds a successful match of a predicate grid: the origin, the two facing directions, the shared
 * block cache and the box size. Callers read back any cell of the matched box through sample,
 * which turns grid coordinates into a world position with PredicateGrid.offsetPoint and loads that
 * position from the cache. The field labels that toString prints are stored encrypted. The static
 * initializer decrypts a packed first stage into strings, and lookupString decrypts one slot
 * further on first use and keeps the result in decoded.
 */
package pattern;

import common.Bootstrap2;

import com.google.common.base.Objects;
import com.google.common.cache.LoadingCache;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.Direction;
import world.BlockPos;

public final class PredicateGrid$Cursor {
	/**
	 * Second-stage results, one per slot of strings, filled lazily by lookupString; a null entry
	 * means that slot has not been decrypted yet.
	 */
	private static transient String[] decoded;
	private transient int length1;
	private transient LoadingCache cache;
	private transient int length2;
	/**
	 * Maps a thread id to that thread's Cipher, SecretKeyFactory and zero IV, so lookupString
	 * reuses them instead of creating a new set on each call.
	 */
	private static transient Map threadParams;
	private transient Direction second;
	private transient int length0;
	private static transient String[] strings;
	/**
	 * Derived once at class initialization by Bootstrap2 from fixed constants and this class; the
	 * static block and toString XOR it with further constants to get their DES keys.
	 */
	private static transient long classKey = Bootstrap2.combine(0xce26b6cde218fc76L ^ 0x27d8e0a4a1846797L,
			0x5936de88e2ad29bfL ^ 0x52a7de9222c11c93L, MethodHandles.lookup().lookupClass())
			.update(0xcf60d4a9db5719d6L ^ 0xcf603bacb6c703acL);
	private transient BlockPos origin;
	private transient Direction first;

	// unpacks the first-stage encrypted label strings
	static {
		try {
			threadParams = new HashMap<>(13);
			final long key = classKey ^ (0x3e6bb5576d4f4827L ^ 0x3e6bf3ddf891971bL);
			final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			final byte[] keyBytes = new byte[8];
			// Splits the long into eight key bytes, most significant first: a key of
			// 0x0102030405060708 gives the bytes 01 through 08.
			keyBytes[0] = (byte) (key >>> 56);
			for (int n = 1; n < 8; n++)
				keyBytes[n] = (byte) (key << n * 8 >>> 56);
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));
			final String[] unpacked = new String[3];
			int count = 0;
			final String packed = "";
			final int length = ""
					.length();
			// Packed data is read in chunks. The first chunk is 32 chars long, and after each
			// chunk the next char gives the length of the following one; the loop stops once the
			// position reaches the total length.
			int chunk = 32;
			int pos = -1;
			while (true) {
				pos++;
				final String part = packed.substring(pos, pos + chunk);
				// Each chunk is decrypted on its own and then interned; ISO-8859-1 maps each char
				// to exactly one byte, so the ciphertext bytes survive the trip through a String.
				unpacked[count++] = bytesToString(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
				if ((pos += chunk) >= length)
					break;
				chunk = packed.charAt(pos);
			}
			strings = unpacked;
			decoded = new String[3];
		} catch (final Throwable t) {
			throw rethrow(t);
		}
	}

	public strictfp int getLength1() {
		return length1;
	}

	public strictfp int getLength0() {
		return length0;
	}

	/**
	 * Resolves the string once, then replaces the call site target with a constant handle that
	 * ignores its int and long arguments, so later calls through the site skip decryption
	 * entirely.
	 */
	private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite site, final String name, final Object[] args) {
		final String value = lookupString(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
		final MethodHandle handle = MethodHandles.constant(String.class, value);
		site.setTarget(MethodHandles.dropArguments(handle, 0, int.class, long.class));
		return value;
	}

	/**
	 * Decodes UTF-8-style bytes into chars. A lead byte below 0xC0 is taken as is, 0xC0 to 0xDF
	 * starts a two-byte sequence and higher values start a three-byte one, with each continuation
	 * byte adding its low six bits. For the bytes C3 A9 it gives (0x03 << 6) | 0x29 = 0xE9. A
	 * three-byte lead within the last two bytes is skipped, so a counts output chars separately
	 * from c.
	 */
	private static final strictfp String bytesToString(final byte[] tuche) {
		int a = 0x0;
		final char[] ints = new char[tuche.length];
		for (int c = 0x0; c < ints.length; ) {
			final int v;
			if ((v = tuche[c] & 0xff) < 0xc0) {
				ints[a++] = (char) v;
			} else if (v < 0xe0) {
				char ch = (char) ((v & 0x1f) << 0x6);
				ch |= tuche[++c] & 0x3f;
				ints[a++] = ch;
			} else if (c < tuche.length - 0x2) {
				char chr = (char) ((v & 0xf) << 0xc);
				chr |= (tuche[++c] & 0x3f) << 0x6;
				chr |= tuche[++c] & 0x3f;
				ints[a++] = chr;
			}
			c++;
		}
		return new String(ints, 0x0, a);
	}

	public strictfp BlockPos getOrigin() {
		return origin;
	}

	// second-stage decryption of a label, cached per slot
	private static final strictfp String lookupString(final int index, final long key) {
		try {
			// Undoes the caller's masking of index with the low 15 bits of key and a fixed
			// constant, giving the position in strings.
			final int slot = index ^ (int) (key & 0x7fffL) ^ 5963;
			// Only the first request for a slot decrypts; later requests return the stored result,
			// whatever key they pass.
			if (decoded[slot] == null) {
				Object[] params;
				try {
					final Long tid = Thread.currentThread().getId();
					params = (Object[]) threadParams.get(tid);
					if (params == null) {
						params = new Object[3];
						params[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						params[1] = SecretKeyFactory.getInstance("DES");
						params[2] = new IvParameterSpec(new byte[8]);
						threadParams.put(tid, params);
					}
				} catch (final Exception e) {
					throw new RuntimeException(" /trolmoment1104$trolmoment7476", e);
				}
				final byte[] keyBytes = new byte[8];
				keyBytes[0] = (byte) (key >>> 56);
				for (int n = 1; n < 8; n++)
					keyBytes[n] = (byte) (key << n * 8 >>> 56);
				final DESKeySpec keySpec = new DESKeySpec(keyBytes);
				final SecretKey secretKey = ((SecretKeyFactory) params[1]).generateSecret(keySpec);
				((Cipher) params[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) params[2]);
				// The thread's cipher has just been re-initialized with this call's key before the
				// slot's first-stage bytes are decrypted.
				final byte[] bytes = strings[slot].getBytes("ISO-8859-1");
				decoded[slot] = bytesToString(((Cipher) params[0]).doFinal(bytes));
			}
			return decoded[slot];
		} catch (final Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Builds a mutable call site whose initial target collects the call's arguments into an array
	 * and forwards them, together with lookup, site and name, to a static resolver, which can then
	 * rebind the site as bootstrapConstant does.
	 */
	private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
		final MutableCallSite site = new MutableCallSite(type);
		try {
			final MethodHandle handle = MethodHandles.lookup().findStatic(PredicateGrid$Cursor.class, "",
					MethodType.methodType(Object.class, MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class))
					.asCollector(Object[].class, type.parameterCount());
			final Object[] args = new Object[3];
			args[0] = lookup;
			args[1] = site;
			args[2] = name;
			site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, args), type));
		} catch (final Exception e) {
			throw new RuntimeException(new StringBuilder().append(" /trolmoment1104$trolmoment7476").append(" : ")
					.append(name).append(" : ").append(type.toString()).toString(), e);
		}
		return site;
	}

	/**
	 * Reads the cell at grid coordinates x, y, z with the same axis mapping createCursor used
	 * while matching: x steps along the left axis, y against second and z along first. The block
	 * comes from the shared cache, so cells already checked during matching are not loaded again.
	 */
	public strictfp CachedBlock sample(final int x, final int y, final int z) {
		return (CachedBlock) cache.getUnchecked(PredicateGrid.offsetPoint(origin, getFirst(), getSecond(), x, y, z));
	}

	/**
	 * createCursor passes the lengths so that length0, length1 and length2 bound sample's x, y and
	 * z in that order.
	 */
	public PredicateGrid$Cursor(final BlockPos origin, final Direction first, final Direction second, final LoadingCache cache, final int length0, final int length1, final int length2) {
		this.origin = origin;
		this.first = first;
		this.second = second;
		this.cache = cache;
		this.length0 = length0;
		this.length1 = length1;
		this.length2 = length2;
	}

	public strictfp Direction getFirst() {
		return first;
	}

	public strictfp Direction getSecond() {
		return second;
	}

	@Override
	public strictfp String toString() {
		// field labels are decrypted on demand
		final long key = classKey ^ (0x9bf2006b513b5e2L ^ 0x9bf7fcd9ee91a57L);

		// Each label comes from lookupString with an index and key masked by constants, and only
		// first, second and origin are printed.
		return Objects.toStringHelper(this)
				.add(lookupString(-600628921 ^ -600625482, 0xfea85d7c933134ddL ^ 0xf3d4a1a5923bb874L ^ key), second)
				.add(lookupString(-1037486097 ^ -1037477447, 0x53c3eb451b0ba327L ^ 0x2fb9530d6d86ce28L ^ key), first)
				.add(lookupString(1947949280 ^ 1947931868, 0x5a4ff30ff0e81002L ^ 0x1ebbfe310e85f65L ^ key), origin)
				.toString();
	}

	/**
	 * Throws the given throwable unchanged; the unchecked cast to T lets checked exceptions pass
	 * without being declared, and the return type lets callers write throw rethrow(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}

}
