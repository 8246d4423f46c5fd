/*
 * Shows a screen with a title and a subtitle on a filled background and one button that closes it
 * by passing null to the parent's display method. The button label comes from formatText, which
 * the static initializer sets by DES/CBC decrypting a byte string and decoding the result with
 * bytesToString. The decrypting key is built from seed, so seed must be set before that
 * initializer runs.
 */
package client;

import common.Bootstrap2;

import java.io.IOException;
import worldgen.Button;
import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class Caption extends Screen
{

	@Override
	protected strictfp void buttonClicked(final Button segment) throws IOException
	{
		parent.display((Screen) null);
	}

	// Decodes one-, two- and three-byte character sequences
	private static final strictfp String bytesToString(final byte[] inputBytes)
	{
		// Lead bytes below 0xC0 are copied as they are, below 0xE0 they join their low five bits
		// with the next byte's low six bits, and higher ones use three bytes only when two more
		// remain; e.g. 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9. A lead byte too close to the end
		// for its three-byte form is dropped.
		int index = 0;
		final char[] buffer = new char[inputBytes.length];

		for (int i = 0; i < buffer.length; i++)
		{
			final int data = 0xFF & inputBytes[i];

			if (data < 0xC0)
				buffer[index++] = (char) data;

			else if (data < 0xE0)
				buffer[index++] = (char) (((data & 0x1F) << 6)
						| (inputBytes[++i] & 0x3F));

			else if (i < buffer.length - 2)
			{
				buffer[index++] = (char) (((data & 0x0F) << 12)
						| ((inputBytes[++i] & 0x3F) << 6)
						| (inputBytes[++i] & 0x3F));
			}

			if (guardFlag)
				throw null;
		}

		// Multi-byte sequences yield fewer chars than bytes, so only the first index chars are
		// filled.
		return new String(buffer, 0, index);
	}

	// Key input is ignored on this screen
	@Override
	protected strictfp void keyTyped(final char character, final int scanCode)
			throws IOException
	{
	}

	@Override
	public strictfp void init()
	{
		super.init();

		// The button has id 0 and sits at half the width minus 100, at y 140.
		items.add(new Button(0, width / 2 - 100, 140, Translator.format(
				formatText, new Object[0])));
	}

	@Override
	public strictfp void render(final int mouseX, final int mouseY,
			final float partialTicks)
	{
		drawRect(0.0F, 0.0F, (float) width, (float) height, 0xFF402020, 0xFF501010);
		drawText(title, width / 2, 90, 0xFFFFFF);
		drawText(subtitle, width / 2, 110, 0xFFFFFF);
		// The parent draws after the background and text, so the buttons appear on top of them.
		super.render(mouseX, mouseY, partialTicks);
	}

	public Caption(final String title, final String subtitle)
	{
		this.title = title;
		this.subtitle = subtitle;
	}

	/**
	 * The unchecked cast to T lets a checked Throwable leave the static initializer without being
	 * declared, and the return type lets callers write throw rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T
	{
		throw (T) thrown;
	}

	private static String formatText;
	private transient String title, subtitle;

	/**
	 * Static fields initialize in textual order, so this is set before the static block reads it.
	 */
	private static long seed = Bootstrap2.combine(0xc6b083d2e024098cL,
			0xfecabe9adef60b28L, MethodHandles.lookup().lookupClass())
			.update(0x535fb8adb749L);
	public static boolean guardFlag = false;
	static
	{
		String iv = "";
		byte[] encryptedIV = new byte[8];

		try
		{
			// The DES key is taken from the eight bytes of the derived seed
			long ivseed = Caption.seed ^ 0x2cefe14c453fL;
			final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			if (guardFlag)
				throw null;
			cipher.init(Cipher.DECRYPT_MODE, keyFactory
					.generateSecret(new DESKeySpec(new byte[]
						{(byte) (ivseed >>> 56), (byte) (ivseed << (1 * 8) >>> 56),
								(byte) (ivseed << (2 * 8) >>> 56),
								(byte) (ivseed << (3 * 8) >>> 56),
								(byte) (ivseed << (4 * 8) >>> 56),
								(byte) (ivseed << (5 * 8) >>> 56),
								(byte) (ivseed << (6 * 8) >>> 56),
								(byte) (ivseed << (7 * 8) >>> 56)})),
					new IvParameterSpec(encryptedIV));
			// The decoded label is interned, so equal labels share one String instance.
			iv = bytesToString(cipher.doFinal("".getBytes("ISO-8859-1")))
					.intern();
			formatText = iv;

		}
		catch (final Throwable $t)
		{
			throw rethrow($t);
		}
	}
}
