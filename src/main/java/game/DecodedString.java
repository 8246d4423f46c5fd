/*
 * Decrypts a byte string once at class load and caches it for getDecoded. The DES key in CBC mode
 * with PKCS5 padding and a zero IV comes from a value derived from the class key. decodeBytes
 * turns the decrypted bytes into characters with a UTF-8-style rule. Any failure in the static
 * initializer is rethrown unchanged, so class initialization fails.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DecodedString {

	/**
	 * Derived at class load from Bootstrap2.combine with this class; the DES key is built from it.
	 */
	private static transient long key = Bootstrap2.combine(0x43F3F7758E106E0CL ^ 0x668E6A79993BCDFAL, 0x1C4FB7A051C095A9L ^ 0x16FCC303D4D6ACEEL, MethodHandles.lookup().lookupClass()).update(0x31F9205E8FE43E46L ^ 0x31F9294F755F9E11L);

	/**
	 * Set once by the static initializer and interned.
	 */
	private static transient String decoded;

	public static transient boolean throwGuard;

	static {
		try {
			long mangledQword = key ^ (0xB4042E4CF05029ADL ^ 0xB4045DF7096656FAL);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int cipherMode = Cipher.DECRYPT_MODE;
			SecretKeyFactory f = SecretKeyFactory.getInstance("DES");

			// the DES key is the big-endian byte form of the derived value
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (mangledQword >>> 56);
			// Byte i takes bits (7-i)*8 upward; a value 0x0102030405060708 gives bytes 01 through
			// 08.
			for (int _i = 1; _i < 8; _i++) {
				keyBytes[_i] = (byte) (mangledQword << _i * 8 >>> 56);
				if (throwGuard)
					throw null;
			}
			cipher.init(cipherMode, f.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			int anchorFlag = 1037142448 ^ -1037142449;
			if (throwGuard)
				throw null;
			// ISO-8859-1 maps each char to exactly one byte before decryption, and doFinal removes
			// the padding.
			String text = decodeBytes(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
			if (throwGuard)
				throw null;
			decoded = text;
			if (throwGuard)
				throw null;
		} catch (Throwable cause) {
			throw rethrow(cause);
		}
	}

	// bytes below 192 map to one char, below 224 start a two-byte char, the rest a three-byte char
	private static final strictfp String decodeBytes(final byte[] data) {
		int length = data.length;

		char[] coded = new char[length];
		int index = 0;
		for (int i = 0; i < length; i++) {
			// Masking turns the signed byte into 0 to 255 before the range tests.
			int currentByte = 255 & data[i];
			if (currentByte < 192) {
				coded[index++] = (char) currentByte;
				if (throwGuard)
					throw null;
			} else if (currentByte < 224) {
				// Five low bits of the lead and six of the next byte; 0xC3 0xA9 gives (3 << 6) |
				// 41 = 233.
				coded[index++] = (char) (((char) (currentByte & 31) << 6) | (char) (data[++i] & 63));
				if (throwGuard)
					throw null;
			} else if (i < length - 2)
				coded[index++] = (char) (((char) (currentByte & 15) << 12) | (char) (data[++i] & 63) << 6 | (char) (data[++i] & 63));
			// A lead byte of 224 or more too close to the end writes no character.
			if (throwGuard)
				throw null;
		}
		// Only the first index chars are used, since multi-byte sequences yield fewer chars than
		// bytes.
		return new String(coded, 0, index);
	}

	/**
	 * Returns the value cached by the static initializer.
	 */
	public static final strictfp String getDecoded() {
		long mangledFlag = key ^ (0xA7BAB4263AF61EB9L ^ 0xA7BAAF142573E431L);
		return decoded;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}
}
