/*
 * Extends CommandException so that the no-argument constructor passes a string decrypted once at
 * class load as the message, with an empty argument array. The static initializer derives a 64-bit
 * seed from Bootstrap2 for this class, turns it into a DES key and decrypts a stored string in CBC
 * mode. It then turns the result into chars with decodeBytes. Any failure in that chain is
 * rethrown unchecked, so class initialization fails instead of leaving label unset.
 */
package core;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.CommandException;

public class EncryptedConstants extends CommandException {

	/**
	 * Seed tied to this class through lookupClass(); the initializer XORs it with a constant to
	 * get the DES seed.
	 */
	private static transient long key = Bootstrap2.combine(
			0xC58FEED1E456AF3BL ^ 0x2C659769BED73275L,
			0x45E355B4AF7969C9L ^ 0x770A6632236CDB76L,
			MethodHandles.lookup().lookupClass()).update(
			0xBBCC5D09638A279CL ^ 0xBBCC7CFF83F6F349L);

	private static transient String label;

	public static transient boolean abortFlag;

	static {
		try {

			final long seedF = key
					^ (0x711271056AA1A57BL ^ 0x71121D86D250847EL);
			final Cipher cipherF = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// DES key bytes come from the seed, most significant byte first
			final byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (seedF >>> 56);
			for (int i = 1; i < 8; i++) {
				// Shifting left by i*8 and then unsigned right by 56 isolates byte i; e.g. i=1
				// takes bits 55..48 of seedF.
				keyBytes[i] = (byte) (seedF << i * 8 >>> 56);
				if (abortFlag)
					throw null;
			}
			cipherF.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));
			if (abortFlag)
				throw null;
			// ISO-8859-1 maps each char below 256 to one byte of the same value, so the cipher
			// sees the stored bytes unchanged.
			label = decodeBytes(cipherF.doFinal("".getBytes("ISO-8859-1")))
					.intern();
			if (abortFlag)
				throw null;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public EncryptedConstants() {
		this(label, new Object[0]);
	}

	// Decodes one-, two- and three-byte character sequences
	private static final strictfp String decodeBytes(final byte[] s) {
		int i = 0;
		final int l = s.length;
		final char[] cc = new char[l];
		for (int x = 0, t; x < l; x++) {
			// Bytes below 0xC0 are copied as one char, so 0x41 gives 'A' and stray bytes 0x80–0xBF
			// pass through as is.
			if ((t = (s[x]) & 0xFF) < 0xC0) {
				cc[i++] = (char) t;
				if (abortFlag)
					throw null;
			} else if (t < 0xE0) {
				// Two-byte form: five low bits of the lead byte and six of the next; e.g. 0xC3
				// 0xA9 gives (3<<6)|0x29 = 0xE9.
				cc[i++] = (char) (((char) ((char) (t & 0x1F) << 6)) | ((char) (s[++x] & 0x3F)));
				if (abortFlag)
					throw null;
			} else if (x < l - 2)
				cc[i++] = (char) (((char) ((char) (t & 0x0F) << 12)) | ((char) (s[++x] & 0x3F) << 6)
						| ((char) (s[++x] & 0x3F)));
			if (abortFlag)
				throw null;
		}
		// cc is sized for one char per byte, so only the first i entries hold output.
		return new String(cc, 0, i);
	}

	public EncryptedConstants(final String constantName,
			final Object[] bootstrapArguments) {
		super(constantName, bootstrapArguments);
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
			throws T {
		throw (T) thrown;
	}
}
