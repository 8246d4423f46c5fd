/*
 * Supplies Netty LocalEventLoopGroup instances built with a Guava thread factory. At class load
 * the static block turns classKey into a DES key, decrypts stored bytes and decodes them into
 * threadNameFormat, so that value is set before any instance can call compute. A set haltFlag
 * aborts any of these stages with a NullPointerException.
 */
package __;

import common.Bootstrap2;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import io.netty.channel.local.LocalEventLoopGroup;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

final class LocalEventLoopGroupProvider extends LazyValue {
	public static transient boolean haltFlag;

	/**
	 * Runs before the static block below because of its textual position; its value, derived from
	 * this class and constants, decides the DES key.
	 */
	private static transient long classKey = Bootstrap2.combine(0xd8fbccc3fb1182d7L ^ 0x537575e29d016e03L,
			0xba6276b2aa18592aL ^ 0x46f67b525a1543fL, MethodHandles.lookup().lookupClass())
			.update(0x50c2989557434c61L ^ 0x50c2aa570572cdecL);

	private static transient String threadNameFormat;

	static {
		// Derives a DES key from the class key and decrypts the thread name format.
		try {
			long keyBits = classKey ^ (0xa6417a2a43330844L ^ 0xa6414688ba28e01fL);
			Cipher cipher;
			Cipher decryptor = cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int mode = (int) ((long) 452664360 ^ (long) 452664362);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// DESKeySpec reads the first eight bytes of this array and rejects a shorter one with
			// an exception caught below.
			byte[] keyBytes = new byte[(int) ((long) -578205974 ^ (long) -578205982)];
			keyBytes[(int) ((long) -631273334 ^ (long) -631273334)] = (byte) (int) (
					keyBits >>> (int) ((long) 962914982 ^ (long) 962914974));
			int index = (int) ((long) 84390985 ^ (long) 84390984);
			while (index < (int) ((long) 1706667796 ^ (long) 1706667804)) {
				keyBytes[index] = (byte) (int) (keyBits << index * (int) ((long) -1524371468 ^ (long) -1524371460)
						>>> (int) ((long) -915466705 ^ (long) -915466729));
				index++;
				if (haltFlag) {
					throw null;
				}
			}
			// Decryption needs this init first; doFinal on the aliased cipher would fail on an
			// uninitialized Cipher.
			decryptor.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[(int) ((long) 1233067400 ^ (long) 1233067392)]));
			int sentinel = (int) ((long) -1900004795 ^ (long) 1900004794);
			if (haltFlag) {
				throw null;
			}
			// A padding or key failure here jumps to the catch, leaving threadNameFormat unset and
			// the class unusable.
			String decoded = decodeString(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
			if (haltFlag) {
				throw null;
			}
			threadNameFormat = decoded;
			if (haltFlag) {
				throw null;
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// Decodes one-, two- and three-byte UTF-8 style sequences into a string.
	private static final strictfp String decodeString(final byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		int maxPosition = bytes.length;
		int offset = (int) ((long) 1191811641 ^ (long) 1191811641);
		while (offset < maxPosition) {
			int b;
			// Masking gives the unsigned value of the lead byte; values under the first bound
			// become one char directly.
			if ((b = (int) ((long) 1787836861 ^ (long) 1787836738) & bytes[offset]) < (int) ((long) 1923262297
					^ (long) 1923262361)) {
				sb.append((char) b);
				if (haltFlag) {
					throw null;
				}
			} else if (b < (int) ((long) 1574401216 ^ (long) 1574401056)) {
				// A two-byte form shifts the lead's low bits up and joins the masked next byte.
				char lead = (char) ((char) (b & (int) ((long) -1071258621 ^ (long) -1071258596))
						<< (int) ((long) -123473460 ^ (long) -123473462));
				offset++;
				sb.append((char) (lead | (char) (bytes[offset] & (int) ((long) 1633014932 ^ (long) 1633014955))));
				if (haltFlag) {
					throw null;
				}
			} else {
				char decodedChar;
				if (offset < maxPosition - (int) ((long) -112070074 ^ (long) -112070076)) {
					decodedChar = (char) ((char) (b & (int) ((long) -2091306340 ^ (long) -2091306349))
							<< (int) ((long) 1796487632 ^ (long) 1796487644));
					offset++;
					decodedChar |= (char) (bytes[offset] & (int) ((long) -2025479275 ^ (long) -2025479254))
							<< (int) ((long) 247402128 ^ (long) 247402134);
					offset++;
					decodedChar |= (char) (bytes[offset] & (int) ((long) 471356470 ^ (long) 471356425));
					sb.append((char) decodedChar);
				}
			}
			// Every branch leaves offset on the last byte it read, so this step moves to the next
			// lead byte.
			offset++;
			if (haltFlag) {
				throw null;
			}
		}
		return new String(sb);
	}

	/**
	 * Makes a fresh group per call; the daemon setting comes from a constant comparison and the
	 * names from threadNameFormat.
	 */
	@Override
	protected strictfp LocalEventLoopGroup compute() {
		long keyBits = classKey ^ (0x16ce4a3bcfc5a97bL ^ 0x16ce6a6cb61c457bL);
		return new LocalEventLoopGroup((int) ((long) 176286560 ^ (long) 176286560),
				new ThreadFactoryBuilder().setNameFormat(threadNameFormat)
						.setDaemon((int) ((long) 1954448564 ^ (long) 1954448565) != 0).build());
	}

	/**
	 * Returns RuntimeException only so callers can write throw rethrow(t); it never returns
	 * normally.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}
}
