/*
 * Supplies Netty EpollEventLoopGroup instances whose threads come from a Guava
 * ThreadFactoryBuilder. Loading the class computes classKey, then the static block derives a DES
 * key from it and decrypts stored bytes, which decodeString turns into threadNameFormat. compute
 * reads that format every time it builds a group.
 */
package __;

import common.Bootstrap2;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import io.netty.channel.epoll.EpollEventLoopGroup;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

final class EpollEventLoopGroupProvider extends LazyValue {
	/**
	 * Polled in loops and after each stage; once true, the check runs throw null, so the current
	 * step ends with a NullPointerException.
	 */
	public static transient boolean haltFlag;

	/**
	 * Declared above the static block, so this initializer runs first and the block reads a
	 * computed value; it mixes two constants and this class through Bootstrap2, then applies
	 * update.
	 */
	private static transient long classKey = Bootstrap2.combine(0x5729fd1885cc1c53L ^ 0x61e26c2c3c378f00L,
			0xb2359d11a0845526L ^ 0xe5c615d62a96775fL, MethodHandles.lookup().lookupClass())
			.update(0x1aeb3493f0812759L ^ 0x1aebb9001ab31bc5L);

	private static transient String threadNameFormat;

	static {
		// Derives a DES key from the class key and decrypts the thread name format.
		try {
			long keyBits = classKey ^ (0xa4211c46acc2c189L ^ 0xa42163fb29a174e7L);
			Cipher cipher;
			// cipher and decryptor name one Cipher object: init goes through decryptor and must
			// come before doFinal goes through cipher.
			Cipher decryptor = cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int mode = (int) ((long) 2029013344 ^ (long) 2029013346);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			byte[] keyBytes = new byte[(int) ((long) 1379230321 ^ (long) 1379230329)];
			keyBytes[(int) ((long) 1970063767 ^ (long) 1970063767)] = (byte) (int) (
					keyBits >>> (int) ((long) 1364469398 ^ (long) 1364469422));
			int index = (int) ((long) 715520487 ^ (long) 715520486);
			while (index < (int) ((long) -1527133801 ^ (long) -1527133793)) {
				// Each later byte shifts keyBits left by a multiple of index before the unsigned
				// right shift, so successive bytes take successive slices of keyBits.
				keyBytes[index] = (byte) (int) (keyBits << index * (int) ((long) -1517017249 ^ (long) -1517017257)
						>>> (int) ((long) -1985273743 ^ (long) -1985273783));
				index++;
				if (haltFlag) {
					throw null;
				}
			}
			decryptor.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[(int) ((long) -169974739 ^ (long) -169974747)]));
			int sentinel = (int) ((long) 1131720723 ^ (long) -1131720724);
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
			// Writing throw on the call ends the block for the compiler; a non-Error escaping here
			// reaches callers as ExceptionInInitializerError.
			throw rethrow(thrown);
		}
	}

	/**
	 * Builds a new group on each call from a constant thread count and a factory naming threads
	 * with threadNameFormat.
	 */
	@Override
	protected strictfp EpollEventLoopGroup compute() {
		long keyBits = classKey ^ (0xbd7889202b512074L ^ 0xbd78df45a3bb403dL);
		return new EpollEventLoopGroup((int) ((long) -2023049488 ^ (long) -2023049488),
				new ThreadFactoryBuilder().setNameFormat(threadNameFormat)
						.setDaemon((int) ((long) -730360771 ^ (long) -730360772) != 0).build());
	}

	// Decodes one-, two- and three-byte UTF-8 style sequences into a string.
	private static final strictfp String decodeString(final byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		int maxPosition = bytes.length;
		int offset = (int) ((long) 473498806 ^ (long) 473498806);
		while (offset < maxPosition) {
			int b;
			if ((b = (int) ((long) -2111451898 ^ (long) -2111451655) & bytes[offset]) < (int) ((long) -890423680
					^ (long) -890423744)) {
				sb.append((char) b);
				if (haltFlag) {
					throw null;
				}
			} else if (b < (int) ((long) -796720837 ^ (long) -796720677)) {
				char lead = (char) ((char) (b & (int) ((long) 995021461 ^ (long) 995021450))
						<< (int) ((long) 178012547 ^ (long) 178012549));
				offset++;
				sb.append((char) (lead | (char) (bytes[offset] & (int) ((long) -2094312131 ^ (long) -2094312190))));
				if (haltFlag) {
					throw null;
				}
			} else {
				char decodedChar;
				// A three-byte form is decoded only if two more bytes remain; otherwise the lead
				// byte is dropped.
				if (offset < maxPosition - (int) ((long) 15194554 ^ (long) 15194552)) {
					decodedChar = (char) ((char) (b & (int) ((long) -86519624 ^ (long) -86519625))
							<< (int) ((long) -1624317689 ^ (long) -1624317685));
					offset++;
					decodedChar |= (char) (bytes[offset] & (int) ((long) 2061061437 ^ (long) 2061061378))
							<< (int) ((long) -2116188142 ^ (long) -2116188140);
					offset++;
					decodedChar |= (char) (bytes[offset] & (int) ((long) -790676639 ^ (long) -790676642));
					sb.append((char) decodedChar);
				}
			}
			offset++;
			if (haltFlag) {
				throw null;
			}
		}
		return new String(sb);
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		// The cast is unchecked through erasure, so checked throwables leave undeclared and
		// unwrapped.
		throw (T) t;
	}
}
