/*
 * Redraws a dragon's main model as an extra blended layer with a fixed lightmap. The static
 * initializer fills texture and auxiliaryName by DES-decrypting packed chunks and decoding each
 * with unpackChars. The renderer calls renderLayer, which forwards to renderGlow. renderGlow binds
 * the texture, sets blend, alpha, lighting and depth state, and draws the model. On the normal
 * path it then resets the entity's lightmap and restores blend, alpha and depth state.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import render.GlHelper;
import client.TextureLocation;
import client.DragonRenderer;
import client.EntityLayer;
import __.DragonEntity;
import __.Util;

public final class GlowLayer implements EntityLayer
{
	/**
	 * Source of the texture binding, the main model and the lightmap reset; set once in the
	 * constructor.
	 */
	private transient DragonRenderer renderer;
	private static transient String auxiliaryName;
	/**
	 * Set by the static initializer from decoded string 0; auxiliaryName takes string 1.
	 */
	private static transient TextureLocation texture;
	private static transient long seed = Bootstrap2.combine(0x32bc7a3ae986eff5L ^ 0x8d5cba7275e8bf56L,
			0xd0b3ceb9f74f00c8L ^ 0x823e861428cb5f5aL, MethodHandles.lookup().lookupClass())
			.update(0xc9e12c711b04e8e9L ^ 0xc9e1fa482ffec8e1L);
	public static transient boolean disabled;

	@Override
	public strictfp boolean shouldCombineTextures()
	{
		// Evaluates to false: shifts bind tighter than != and &, so 2 >> 1 and 1 << 11 >> 11 are
		// both 1, 1 != 1 is false, and true & false is false.
		return true & 2 >> 1 != 1 << 11 >> 11;
	}

	@Override
	public strictfp void renderLayer(LivingEntity entity, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float headYaw, float headPitch, float scale)
	{
		// The cast throws ClassCastException for any entity that is not a DragonEntity, so this
		// layer must only be attached where dragons are rendered.
		this.renderGlow((DragonEntity)entity, limbSwing, limbSwingAmount, partialTicks, ageInTicks, headYaw, headPitch, scale);
	}

	// Decrypts the string constants of this class
	static
	{
		try
		{
			long key = seed ^ (0x7e9453794b482caeL ^ 0x7e944f5c14683460L);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// 2 is Cipher.DECRYPT_MODE.
			int mode = 2;
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			byte[] keyBytes = new byte[8];
			// Lays the key's eight bytes out most significant first: index i keeps bits 63-8i down
			// to 56-8i, so index 1 takes bits 55 to 48.
			keyBytes[0] = (byte)(int)(key >>> 56);
			int keyIndex = 1;

			while(keyIndex < 8)
			{
				keyBytes[keyIndex] = (byte)(int)(key << keyIndex * 8 >>> 56);
				keyIndex++;
				if(disabled)
				{
					throw null;
				}
			}

			// Every chunk is decrypted with a fresh doFinal under the same key and eight-zero-byte
			// IV, so chunks decode independently.
			cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			String[] strings = new String[2];
			int count = 0;
			String packed = "";
			int length = packed.length();
			int chunkLength = 16;
			int offset = -1;

			while(true)
			{
				// The first chunk is 16 chars with no length prefix; each later chunk is preceded
				// by one char giving its length, and this pre-increment steps past that char.
				offset++;
				String chunk = packed.substring(offset, offset + chunkLength);
				int marker = -1;
				if(disabled)
				{
					throw null;
				}

				// Each char becomes one byte via ISO-8859-1 before decryption; the decoded text is
				// interned.
				String decoded = unpackChars(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
				if(disabled)
				{
					throw null;
				}

				strings[count++] = decoded;
				// Stops once the offset reaches the end; otherwise the char there gives the next
				// chunk's length.
				if((offset += chunkLength) >= length)
				{
					break;
				}

				chunkLength = packed.charAt(offset);
				if(disabled)
				{
					throw null;
				}
			}

			auxiliaryName = strings[1];
			if(disabled)
			{
				throw null;
			}

			texture = new TextureLocation(strings[0]);
		}
		catch(Throwable thrown)
		{
			// Any failure, checked or not, is rethrown as is through rethrow$, so class
			// initialization fails.
			throw rethrow$(thrown);
		}
	}

	// Decodes a modified UTF-8 byte sequence
	private static final strictfp String unpackChars(byte[] bytes)
	{
		// Output never has more chars than input bytes, so chars is sized to the byte count and
		// count tracks how many were written.
		int count = 0;
		int length;
		char[] chars = new char[length = bytes.length];
		int index = 0;

		while(index < length)
		{
			int value;
			// Below 192 a byte maps straight to a char; 192 to 223 starts a two-byte form, e.g.
			// 0xC3 0xA9 gives (3 << 6) | 41 = 233; 224 and up starts a three-byte form.
			if((value = 255 & bytes[index]) < 192)
			{
				chars[count++] = (char)value;
				if(disabled)
				{
					throw null;
				}
			}
			else if(value < 224)
			{
				char high = (char)((char)(value & 31) << 6);
				index++;
				char combined = (char)(high | (char)(bytes[index] & 63));
				chars[count++] = combined;
				if(disabled)
				{
					throw null;
				}
			}
			else if(index < length - 2)
			{
				// Reached only when two bytes follow the lead; a three-byte lead nearer the end is
				// skipped by the index++ below.
				char high = (char)((char)(value & 15) << 12);
				index++;
				char middle = (char)(high | (char)(bytes[index] & 63) << 6);
				index++;
				char combined = (char)(middle | (char)(bytes[index] & 63));
				chars[count++] = combined;
			}

			index++;
			if(disabled)
			{
				throw null;
			}
		}

		return new String(chars, 0, count);
	}

	public GlowLayer(DragonRenderer renderer)
	{
		this.renderer = renderer;
	}

	private static final strictfp FlowException identity(FlowException exception)
	{
		return exception;
	}

	public strictfp void renderGlow(DragonEntity entity, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float headYaw, float headPitch, float scale)
	{
		long key = seed ^ (0x7aa373ef2d2a988bL ^ 0x7aa3657eec8998acL);
		String[] flags = FlowState.current();
		this.renderer.bindTexture(texture);
		GlState.enableBlend();
		GlState.disableAlpha();
		// Blending is enabled and the alpha test disabled before the model pass; depth function
		// 514 is in force while the model is drawn.
		GlState.blendFunc(1, 1);
		GlState.disableLighting();
		GlState.depthFunc(514);
		// 0xF0F0 split into the two lightmap coordinates
		int lightmapU = 61680 % 65536;
		// 61680 % 65536 leaves 61680 as the first coordinate; the second is 0.
		int lightmapV = 0;
		int depthFunction;
		finish:
		{
			render:
			{
				try
				{
					GlHelper.setLightmapTextureCoords(GlHelper.lightmapTexUnit, lightmapU / 1.0F, lightmapV / 1.0F);
					GlState.enableLighting();
					GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
					// depthFunction first records whether shaders are active as 1 or 0, and only
					// later holds a depth function value.
					depthFunction = Util.isShaders() ? 1 : 0;
					if(flags != null)
					{
						break finish;
					}

					if(depthFunction == 0)
					{
						break render;
					}
				}
				catch(FlowException exception)
				{
					throw identity(exception);
				}

				if(disabled)
				{
					throw null;
				}

				// The shaders' spider-eyes pass begins only when Util.isShaders() was true.
				wellevia.client.Shaders.beginSpiderEyes();
			}

			this.renderer.getMainModel().render(entity, limbSwing, limbSwingAmount, ageInTicks, headYaw, headPitch, scale);
			// Resets the entity's own lightmap after drawing with the fixed one.
			this.renderer.setLightmap(entity, partialTicks);
			GlState.disableBlend();
			GlState.enableAlpha();
			// On this path the depth function set below becomes 515.
			depthFunction = 515;
		}

		GlState.depthFunc(depthFunction);
	}

	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
	{
		// Throws the given Throwable unchanged; T is inferred as unchecked at call sites, so
		// checked exceptions need no declaration, and the RuntimeException return type lets
		// callers write throw.
		throw (T)thrown;
	}
}
