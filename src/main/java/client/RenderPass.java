/*
 * Picks the texture and sets the scale used to draw a Hunter entity, building on ShapeRenderer
 * with a new CreatureModel and 0.5F. The render hooks pick and apply cast their entity to Hunter
 * and pass it to select and configure. select returns one of two static TextureLocation fields, so
 * every instance shares them. The static block fills those fields once by decrypting their names
 * with a DES key derived from decryptKey and decoding the result with decodeBytes.
 */
package client;
import __.ShapeRenderer;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import __.EntityRenderDispatcher;
import __.Entity;
import game.LivingEntity;
import __.Hunter;

public final class RenderPass extends ShapeRenderer
{
	public static transient boolean debugFlag;
	/**
	 * Computed at class load by Bootstrap2 from constants and this class. It precedes the static
	 * block in the class, so it is set before the block derives the DES key from it.
	 */
	private static transient long decryptKey = Bootstrap2.combine(0xa504755cedee1546L ^ 0xe10830eba9b04fc4L, 0xf0be333d660720a6L ^ 0x2f96928533936262L, MethodHandles.lookup().lookupClass()).update(0x88a6a428a985aa4cL ^ 0x88a639ce3937b81eL);
	/**
	 * Returned by select for a ready Hunter; built from the second decrypted string.
	 */
	private static transient TextureLocation primary;
	/**
	 * Returned by select in every other case; built from the first decrypted string.
	 */
	private static transient TextureLocation fallback;

	public RenderPass(final EntityRenderDispatcher pass)
	{
		super(pass, new CreatureModel(), 0.5F);
	}

	@Override
	protected strictfp TextureLocation pick(final Entity stack)
	{
		// A non-Hunter entity fails here with ClassCastException.
		return select((Hunter) stack);
	}

	protected strictfp TextureLocation select(final Hunter mask)
	{
		long cipherKey = decryptKey ^ (0x5f23b184b96d7fc6L ^ 0x5f23f8b42e193b6cL);
		
		try
		{
			// isReady decides the texture: true gives primary, false gives fallback. A
			// FlowException from it passes through unwrap unchanged.
			if (mask.isReady())
			{
				if (debugFlag)
					throw new NullPointerException();

				return primary;
			}
		}
		catch (final FlowException e)
		{
			throw unwrap(e);
		}
		
		return fallback;
	}

	@Override
	protected strictfp void apply(final LivingEntity pass, final float partialTicks)
	{
		configure((Hunter) pass, partialTicks);
	}

	protected strictfp void configure(final Hunter mask, final float partialTicks)
	{
		float scale = 1.0F;
		float xSize = scale;
		float ySize = 1.0F / scale;
		// With scale 1.0 both sizes start at 1.0 and become (1 + 8) / 2 = 4.5, so all three axes
		// get 4.5; ySize fills the first and third slots and xSize the middle one.
		xSize = (xSize + 8.0F) / 2.0F;
		ySize = (ySize + 8.0F) / 2.0F;
		GlState.scale(ySize, xSize, ySize);
		// All four components 1.0 give opaque white.
		GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
	}

	// Decodes modified UTF-8 bytes into a string.
	private static final strictfp String decodeBytes(final byte[] data)
	{
		int caret = 0;
		// A byte never yields more than one char, so data.length chars always suffice; caret
		// counts the chars written and trims the rest.
		final char[] result = new char[data.length];
		int i = 0;

		for (final int len = result.length; i < len; ++i)
		{
			final int firstByte;

			// A byte below 0xC0 becomes one char as is, so ASCII passes straight through.
			if ((firstByte = data[i] & 0xFF) < 0xC0)
			{
				result[caret++] = (char) firstByte;
				
				if (debugFlag)
					throw new NullPointerException();
			}
			else if (firstByte < 0xE0)
			{
				// Two-byte form: the lead's low five bits shifted left six, OR the next byte's low
				// six bits; for example, 0xC3 0xA9 gives (3 << 6) | 0x29 = 233.
				char dec = (char) ((char) (firstByte & 31) << 6);
				final char secondByte = (char) (data[++i] & 63);
				dec = (char) (dec | secondByte);
				result[caret++] = dec;
				
				if (debugFlag)
					throw new NullPointerException();
			}
			else if (i < result.length - 2)
			{
				// The lead's low four bits fill bits 12–15, and six bits from each following byte
				// fill bits 6–11 and 0–5.
				char dec = (char) ((char) (firstByte & 15) << 12);
				final char secondByte = (char) (data[++i] & 63);
				dec = (char) (dec | secondByte << 6);
				final char thirdByte = (char) (data[++i] & 63);
				dec = (char) (dec | thirdByte);
				result[caret++] = dec;
			}

			if (debugFlag)
				throw new NullPointerException();
		}

		return new String(result, 0, caret);
	}

	private static final strictfp FlowException unwrap(final FlowException throwable)
	{
		return throwable;
	}

	// Rethrows any throwable unchanged, checked or not.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T
	{
		// T is erased at runtime, so a checked exception escapes without a throws clause. The
		// RuntimeException return type lets callers write throw rethrow(e).
		throw (T) thrown;
	}

	static
	{
		try
		{
			// Derives the DES key and decrypts the packed constants.
			long cipherKey = decryptKey ^ (0x68d41e0e21bbad49L ^ 0x68d47195e52e1a9bL);
			// Each doFinal call decrypts one chunk with this key and the fixed IV given below.
			final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			final byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (cipherKey >>> 56);

			for (int i = 1; i < 8; i++)
			{
				// Key bytes go most significant first: byte i is the key shifted left by 8i and
				// then right by 56, so 0x0102030405060708 gives 01 02 … 08.
				keyBytes[i] = (byte) (cipherKey << i * 8 >>> 56);

				if (debugFlag)
					throw new NullPointerException();
			}

			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

			final String[] strings = new String[2];
			int count = 0;
			final String packed = "";
			final int len = packed.length();
			// The first chunk is 32 chars long. After each chunk, the next char gives the
			// following chunk's length, and the i++ at the top of the loop skips that char.
			int stride = 32;

			for (int i = -1;;)
			{
				i++;
				// On the first pass i goes from -1 to 0 and covers chars 0–31. i then becomes 32,
				// the char there sets stride, and the next chunk starts at 33.
				final String part = packed.substring(i, i + stride);
				
				if (debugFlag)
					throw new NullPointerException();
				
				// ISO-8859-1 maps each char 0–255 to one byte, so the chunk reaches the cipher
				// byte for byte.
				final String decoded = decodeBytes(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();

				if (debugFlag)
					throw new NullPointerException();

				strings[count++] = decoded;

				if ((i += stride) >= len)
				{
					break;
				}

				stride = packed.charAt(i);

				if (debugFlag)
					throw new NullPointerException();
			}
			
			if (debugFlag)
				throw new NullPointerException();

			// The decryption order sets the roles: the first string names fallback and the second
			// names primary.
			fallback = new TextureLocation(strings[0]);
			primary = new TextureLocation(strings[1]);
		}
		catch (final Throwable e)
		{
			// Any setup failure, checked or not, propagates out of class initialization.
			throw rethrow(e);
		}
	}
}
