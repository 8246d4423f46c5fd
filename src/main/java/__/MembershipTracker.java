/*
 * Caches which entities an owning mob can see. track answers from the primary or secondary list
 * when an entity has already been checked. Otherwise it calls the owner's canSee inside a profiler
 * section and records the answer in the matching list. clear empties both lists, so the next track
 * calls repeat the check. The static initializer sets the profiler section tag once at class load.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;

import java.lang.invoke.MethodHandles;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class MembershipTracker {

	// entities that passed the owner's check
	transient List primary = Lists.newArrayList();

	// entities that failed the owner's check
	transient List secondary = Lists.newArrayList();

	private static transient String cachedTag;

	transient Mob owner;

	public static transient boolean guardFlag;

	private static transient long classKey = Bootstrap2.combine(0xa298fe8c2fc47f94L ^ 0xad1e0837fce0a97bL,
			0x2f0d8d1f33a937bdL ^ 0xb703088e79080db6L, MethodHandles.lookup().lookupClass())
			.update(0xa20a5ad4caf7a7f7L ^ 0xa20a2eb964dd8c51L);

	public strictfp void clear() {
		this.primary.clear();
		this.secondary.clear();
	}

	static {
		try {
			long l = classKey ^ (0xca15b9916ad334c0L ^ 0xca158db3037741bfL);
			Cipher bignum = Cipher.getInstance(
					"DES/CBC/PKCS5Padding");
			SecretKeyFactory cipher = SecretKeyFactory.getInstance(
					"DES");
			// The 64-bit value is split into eight big-endian bytes, most significant first, to
			// form the DES key.
			byte[] length = new byte[8];
			length[0] = (byte) (l >>> 56);
			for (int i = 1; i < 8; i++) {
				// Shifting left by i*8 bits and then unsigned right by 56 isolates byte i. For i =
				// 1, that is bits 48 to 55 of l.
				length[i] = (byte) (l << i * 8 >>> 56);
				if (guardFlag)
					throw null;
			}
			bignum.init(Cipher.DECRYPT_MODE, cipher.generateSecret(new DESKeySpec(length)),
					new IvParameterSpec(new byte[8]));
			if (guardFlag)
				throw null;

			// The decrypted bytes are turned into characters by bytesToString and interned, and
			// the result becomes the profiler tag used by track.
			String tag = bytesToString(bignum.doFinal("".getBytes("ISO-8859-1"))).intern();
			if (guardFlag)
				throw null;
			cachedTag = tag;
			if (guardFlag)
				throw null;
		} catch (Throwable throwable) {
			// rethrow lets checked exceptions from the cipher setup leave the static initializer
			// without being wrapped.
			throw rethrow(throwable);
		}
	}

	public MembershipTracker(Mob owner) {
		this.owner = owner;
	}

	public strictfp boolean track(Entity entity) {
		String[] flowKeys = FlowState.current();
		// When FlowState.current() is non-null, only this primary lookup is returned and nothing
		// is added to either list.
		boolean flag = this.primary.contains(entity);

		if (flowKeys == null) {
			if (flag) {
				if (guardFlag)
					throw null;
				return true;
			}

			flag = this.secondary.contains(entity);
		}

		if (flowKeys == null) {
			if (flag) {
				if (guardFlag)
					throw null;
				return false;
			}

			// The section opened here is closed right after canSee returns.
			this.owner.world.profiler.startSection(cachedTag);

			flag = this.owner.canSee(entity);
		}
		this.owner.world.profiler.endSection();

		if (flowKeys != null) {
			return flag;
		}

		if (flag) {
			if (guardFlag)
				throw null;

			// After an entity is stored here, later calls return true from the first lookup and do
			// not call canSee again until clear runs.
			this.primary.add(entity);
		} else {

			this.secondary.add(entity);
			if (guardFlag)
				throw null;
		}

		return flag;
	}

	/**
	 * Decodes bytes into characters. Bytes below 192 map straight to one char. A lead byte from
	 * 192 to 223 takes 5 bits plus 6 bits from the next byte. Higher lead bytes take 4+6+6 bits
	 * from three bytes. For example, 0xC3 0xA9 gives (0x03<<6)|0x29 = 0xE9.
	 */
	private static final strictfp String bytesToString(byte[] param1) {
		int length = 0;
		char[] result = new char[param1.length];
		for (int pos = 0; pos < result.length; pos++) {
			int gt = param1[pos] & 0xFF;
			if (gt < 192) {
				result[(length++)] = ((char) gt);
				if (guardFlag)
					throw null;
			} else if (gt < 224) {
				char high = (char) ((char) (gt & 0x1F) << 6);
				pos++;
				result[(length++)] = ((char) (high | (char) (param1[pos] & 0x3F)));
				if (guardFlag)
					throw null;
			} else if (pos < result.length - 2) {
				char high = (char) ((char) (gt & 0xF) << 12);
				pos++;
				char middle = (char) (high | (char) (param1[pos] & 0x3F) << 6);
				pos++;
				result[(length++)] = ((char) (middle | (char) (param1[pos] & 0x3F)));
			}
			if (guardFlag)
				throw null;
		}
		// length counts the characters produced, which is never more than the byte count, so the
		// array is cut down to that length.
		return new String(result, 0, length);
	}

	/**
	 * The unchecked cast to the type parameter T lets any Throwable be thrown without declaring
	 * it. The RuntimeException return type exists only so that callers can write throw
	 * rethrow(...).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
