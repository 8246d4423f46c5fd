/*
 * Holds one string constant that the static initializer builds once at class load: it turns a seed
 * into a DES key, decrypts a byte sequence in CBC mode, converts the result to characters and
 * interns it. value() returns that cached string and fallback() returns an empty string. Any
 * failure during setup is rethrown unchecked, so class initialization fails.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class ConstantStringValue extends StringBase
{
	private static transient String decoded;
	private static transient long keySeed = Bootstrap2.combine(0x2be8fa8ad5e2f30bL ^ 0xc5a18bb8a0a07acbL,
			0x6081380cb7c2dad3L ^ 0x445b174377a24eadL, MethodHandles.lookup().lookupClass())
			.update(0x4172bc5edfa69745L ^ 0x417247bf60a05a38L);

	@Override
	public strictfp String value()
	{
		return ConstantStringValue.decoded;
	}

	@Override
	public strictfp String fallback()
	{
		return "";
	}

	/**
	 * A byte below 128 gives one char, a lead byte below 224 takes one more byte, and a higher
	 * lead takes two more only when two bytes remain; otherwise that lead byte is dropped.
	 */
	private static String decode(byte[] bytes)
	{
		final char[] chars = new char[bytes.length];
		int i = 0;
		for (int k = 0; k < bytes.length; k++)
		{
			final int byte0;
			if ((byte0 = 255 & bytes[k]) < 128)
				chars[i++] = (char) byte0;
			else if (byte0 < 224)
				chars[i++] = (char) ((byte0 & 31) << 6 | (char) (63 & bytes[++k]));
			else if (k < bytes.length - 2)
				chars[i++] = (char) ((byte0 & 15) << 12 | (char) (63 & bytes[++k]) << 6 | (char) (63 & bytes[++k]));
		}
		return new String(chars, 0, i);
	}

	/**
	 * The cast to the unchecked type parameter lets a checked Throwable escape without a throws
	 * clause.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

	static
	{
		try
		{
			// The DES key is derived from the class seed, one byte per step
			long key = ConstantStringValue.keySeed ^ (0xE31E58ABED9658DBL ^ 0xE31E38EB1D1654DAL);
			final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			final byte[] keyBytes = new byte[(int) 8L];
			keyBytes[0] = (byte) (key >>> 56);
			// Shifting left by i*8 and then right by 56 keeps byte i counted from the top, so the
			// key bytes run most significant first.
			for (int i = 1; i < 8; ++i)
				keyBytes[i] = (byte) (key << i * 8 >>> 56);
			// Mode 2 is Cipher.DECRYPT_MODE.
			cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			ConstantStringValue.decoded = ConstantStringValue.decode(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
		}
		catch (Throwable exception)
		{
			throw rethrow(exception);
		}
	}
}
