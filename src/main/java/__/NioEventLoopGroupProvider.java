/*
 * Supplies Netty NioEventLoopGroup instances whose threads are named by a format decrypted at
 * class load. The static block derives a DES key from classKey, decrypts stored bytes and passes
 * them to decodeString, storing the interned result in threadNameFormat for compute. Setting
 * haltFlag makes the next check in any of these stages throw a NullPointerException.
 */
package __;

import common.Bootstrap2;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import io.netty.channel.nio.NioEventLoopGroup;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

final class NioEventLoopGroupProvider extends LazyValue {
	public static transient boolean haltFlag;

	/**
	 * Combines two constants with the class that the lookup reports, then applies update; the
	 * static block relies on this running first.
	 */
	private static transient long classKey = Bootstrap2.combine(0xefe05350ab937468L ^ 0xab01abdbfba112dbL,
			0x7df1e84e87b2c7faL ^ 0x7d59e1d1474923e1L, MethodHandles.lookup().lookupClass())
			.update(0xca086170188ff91L ^ 0xca02dec11eed9d5L);

	private static transient String threadNameFormat;

	static {
		// Derives a DES key from the class key and decrypts the thread name format.
		try {
			long keyBits = classKey ^ (0xd0f02d7b6b7c4b34L ^ 0xd0f0024a89a492d6L);
			Cipher cipher;
			// Both variables hold the same Cipher, so the init through decryptor configures the
			// later doFinal through cipher.
			Cipher decryptor = cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int mode = (int) ((long) -1222836626 ^ (long) -1222836628);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			byte[] keyBytes = new byte[(int) ((long) 701434692 ^ (long) 701434700)];
			// The first key byte is an unsigned right shift of keyBits; the loop fills the rest
			// from further slices of it.
			keyBytes[(int) ((long) 242753707 ^ (long) 242753707)] = (byte) (int) (
					keyBits >>> (int) ((long) 1873998729 ^ (long) 1873998769));
			int index = (int) ((long) -792257588 ^ (long) -792257587);
			while (index < (int) ((long) -1171621585 ^ (long) -1171621593)) {
				keyBytes[index] = (byte) (int) (keyBits << index * (int) ((long) -258474261 ^ (long) -258474269)
						>>> (int) ((long) 1616616049 ^ (long) 1616616009));
				index++;
				if (haltFlag) {
					throw null;
				}
			}
			// The key spec and an IV array of a constant length set up CBC decryption before any
			// bytes are processed.
			decryptor.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[(int) ((long) 1953444689 ^ (long) 1953444697)]));
			int sentinel = (int) ((long) -1953795843 ^ (long) 1953795842);
			if (haltFlag) {
				throw null;
			}
			String decoded = decodeString(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
			if (haltFlag) {
				throw null;
			}
			threadNameFormat = decoded;
			if (haltFlag) {
				throw null;
			}
		} catch (Throwable thrown) {
			// Any throwable, checked or not, is thrown as is and then leaves the initializer as
			// ExceptionInInitializerError unless it is an Error.
			throw rethrow(thrown);
		}
	}

	/**
	 * Each call constructs a new group; threads get threadNameFormat names and a daemon flag from
	 * a constant comparison.
	 */
	@Override
	protected strictfp NioEventLoopGroup compute() {
		long keyBits = classKey ^ (0xa6148df200820f93L ^ 0xa614b211bf3d912fL);
		return new NioEventLoopGroup((int) ((long) -213660177 ^ (long) -213660177),
				new ThreadFactoryBuilder().setNameFormat(threadNameFormat)
						.setDaemon((int) ((long) -239800560 ^ (long) -239800559) != 0).build());
	}

	// Decodes one-, two- and three-byte UTF-8 style sequences into a string.
	private static final strictfp String decodeString(final byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		int maxPosition = bytes.length;
		int offset = (int) ((long) -935687940 ^ (long) -935687940);
		while (offset < maxPosition) {
			int b;
			if ((b = (int) ((long) -284812464 ^ (long) -284812369) & bytes[offset]) < (int) ((long) -435309794
					^ (long) -435309602)) {
				sb.append((char) b);
				if (haltFlag) {
					throw null;
				}
			} else if (b < (int) ((long) 1090765424 ^ (long) 1090765456)) {
				char lead = (char) ((char) (b & (int) ((long) -2038818432 ^ (long) -2038818401))
						<< (int) ((long) -2147127272 ^ (long) -2147127266));
				offset++;
				sb.append((char) (lead | (char) (bytes[offset] & (int) ((long) -2070875438 ^ (long) -2070875411))));
				if (haltFlag) {
					throw null;
				}
			} else {
				char decodedChar;
				// Only when two bytes follow the lead is a three-byte char assembled; otherwise
				// nothing is appended.
				if (offset < maxPosition - (int) ((long) 695830951 ^ (long) 695830949)) {
					decodedChar = (char) ((char) (b & (int) ((long) -1634960642 ^ (long) -1634960655))
							<< (int) ((long) 702123744 ^ (long) 702123756));
					offset++;
					decodedChar |= (char) (bytes[offset] & (int) ((long) -842836266 ^ (long) -842836247))
							<< (int) ((long) 1754961709 ^ (long) 1754961707);
					offset++;
					decodedChar |= (char) (bytes[offset] & (int) ((long) -639315845 ^ (long) -639315900));
					sb.append((char) decodedChar);
				}
			}
			// Moves past the last byte consumed, so each pass uses one, two or three bytes.
			offset++;
			if (haltFlag) {
				throw null;
			}
		}
		return new String(sb);
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}
}
