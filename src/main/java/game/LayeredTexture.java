/*
 * Builds one ARGB texture by drawing each listed image over the ones before it, then uploads the
 * result under this texture's id. The static block decrypts the text used for the error log and
 * creates the logger. If reading any image fails, the error is logged and nothing is uploaded.
 */
package game;

import common.Bootstrap2;

import com.google.common.collect.Lists;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import client.TextureLocation;
import __.ResourceManager;
import client.AbstractTexture;
import client.TextureUtil;

public final class LayeredTexture extends AbstractTexture
{
	/**
	 * Supplies the bits of the DES key used in the static block, so a different seed would give
	 * different decrypted text.
	 */
	private static transient long   seed = Bootstrap2.combine(0x1dbc3e9f0ace89ffL ^ 0x879286bc6900e195L, 0x9c75f5b3bfd22255L ^ 0x83322f13785c1cbeL, MethodHandles.lookup().lookupClass()).update(0xca6b31d01cef09ceL ^ 0xca6bbd9873b6c2baL);
	public static transient boolean skipFlag;
	
	public transient List<String> entries;
	
	private static transient Logger logger;
	private static transient String errorMessage;
	
	
	static
	{
		try
		{
			long key = seed ^ (0x32b211ee33f8e5afL ^ 0x32b26775a2e5355cL);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// Mode 2 is Cipher.DECRYPT_MODE. The eight key bytes are taken from `key` with the
			// most significant byte first.
			cipher.init(2, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(new byte[] { (byte)(key >>> 56), (byte)(key << 8 >>> 56), (byte)(key << 16 >>> 56), (byte)(key << 24 >>> 56), (byte)(key << 32 >>> 56), (byte)(key << 40 >>> 56), (byte)(key << 48 >>> 56), (byte)(key << 56 >>> 56) })), new IvParameterSpec(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 }));
			String message = toText(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
			errorMessage = message;
			logger = LogManager.getLogger();
		}
		catch (Throwable thrown)
		{
			// Passes through whatever the static setup throws, even checked exceptions, because it
			// is not wrapped here.
			throw rethrow(thrown);
		}
	}
	
	/**
	 * T is inferred as an unchecked type, so the unchecked cast lets any Throwable escape
	 * unchanged. The RuntimeException return type lets callers write `throw rethrow(...)`.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T)thrown;
	}
	
	// Decodes the modified UTF-8 bytes produced by the cipher
	private static final String toText(final byte[] data)
	{
		int position = 0;
		int len = data.length;
		// One char per byte is the most the output can need. `position` counts how many chars are
		// actually used.
		char[] out = new char[len];
		for (int i = 0; i < len; ++i)
		{
			int charcode = 0xFF & data[i];
			if (charcode < 192)
				out[position++] = (char)charcode;
			else if (charcode < 224)
			{
				char c1 = (char)((char)(charcode & 0x1F) << 6);
				// Two-byte form: 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
				charcode = c1 | (char)(data[++i] & 0x3F);
				out[position++] = (char)charcode;
			}
			else if (i < len - 2)
			{
				char c1 = (char)((char)(charcode & 0xF) << 12);
				charcode = c1 | (char)(data[++i] & 0x3F) << 6;
				char low = (char)(data[++i] & 0x3F);
				charcode |= low;
				out[position++] = (char)charcode;
			}
		}
		return new String(out, 0, position);
	}
	
	private static final IOException unwrap(final IOException ex)
	{
		return ex;
	}
	
	public LayeredTexture(final String[] data)
	{
		entries = Lists.newArrayList(data);
	}
	
	@Override public strictfp void loadTexture(final ResourceManager manager) throws IOException
	{
		release();
		BufferedImage atlas = null;
		try
		{
			Iterator<String> file = entries.iterator();
			while (file.hasNext())
			{
				String file2 = file.next();
				if (file2 != null)
				{
					BufferedImage image = TextureUtil.readImage(manager.getResource(new TextureLocation(file2)).getInputStream());
					// The canvas takes the size of the first non-null entry. Later images that are
					// larger are clipped to it.
					if (atlas == null)
						atlas = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
					// Every image is drawn at (0, 0), so entries later in the list cover earlier
					// ones wherever their pixels overlap.
					atlas.getGraphics().drawImage(image, 0, 0, null);
				}
			}
		}
		catch (IOException ex)
		{
			IOException e = unwrap(ex);
			logger.error(errorMessage, e);
			// Returning here skips the upload, so an entry that fails to read leaves the texture
			// without new image data.
			return;
		}
		TextureUtil.uploadImage(getTextureId(), atlas);
	}
	
}
