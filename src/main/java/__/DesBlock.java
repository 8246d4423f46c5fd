/*
 * Renders a creature through DeathFlipRenderer at 70% size, with its shadow scaled to match, and
 * uses one texture for every instance. The class initializer builds that texture location by
 * turning a Bootstrap2-derived long into a DES key, decrypting bytes and decoding them with
 * decodeBytes. Any failure there is rethrown unchecked and propagates out of class initialization.
 */
package __;

import common.Bootstrap2;

import client.TextureLocation;
import game.Creature;
import game.DeathFlipRenderer;
import game.LivingEntity;
import render.GlState;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DesBlock extends DeathFlipRenderer {

	public DesBlock(final EntityRenderDispatcher settings) {
		super(settings);
		// Shrinks the shadow by the same 0.7 factor that applyTint uses for the model.
		shadowSize *= 0.7f;
	}

	protected void applyTint(final Creature sized, final float n) {
		// Scales the current GL state uniformly before the model is drawn; n is not used.
		GlState.scale(0.7f, 0.7f, 0.7f);
	}

	@Override
	protected void preRenderCallback(final LivingEntity visitor, final float n) {
		// The cast fails with ClassCastException for a LivingEntity that is not a Creature.
		applyTint((Creature)visitor, n);
	}

	@Override
	protected TextureLocation getEntityTexture(final Entity source) {
		return applyShape((Creature)source);
	}

	protected TextureLocation applyShape(final Creature sized) {
		// Every call returns the same instance built in the static initializer.
		return DesBlock.cached;
	}

	// Builds the DES key from the bootstrap value and decrypts the cached value.
	static {
		try {
			final long key = Bootstrap2.combine(0xa354231634fdab97L ^ 0xfb38fd2889ae07feL, 0xa1c5b42147397a30L ^ 0x3babb9acd487ec5bL, MethodHandles.lookup().lookupClass()).update(0x74f4f6b34c8e4919L ^ 0x74f4b41a841b6e6fL) ^ (0x8bcecab832ceef31L ^ 0x8bceaf07dc6df97fL);
			final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// The XOR gives 2, the value of Cipher.DECRYPT_MODE.
			final int mode = (int)((long)-1923678109 ^ (long)-1923678111);
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// The array holds 8 bytes, the DES key length.
			final byte[] keyBytes = new byte[(int)((long)832676269 ^ (long)832676261)];
			// Byte 0 is key >>> 56, the top byte. The loop then sets byte i to (key << 8i) >>> 56,
			// so the key bytes run big-endian, from most to least significant.
			keyBytes[(int)((long)-2003101471 ^ (long)-2003101471)] = (byte)(key >>> (int)((long)650472891 ^ (long)650472835));
			for (int i = (int)((long)125880363 ^ (long)125880362); i < (int)((long)-840508794 ^ (long)-840508786); ++i) {
				keyBytes[i] = (byte)(key << i * (int)((long)-1261304707 ^ (long)-1261304715) >>> (int)((long)-168638349 ^ (long)-168638389));
				if (DesBlock.guardFlag) {
					throw null;
				}
			}
			// The CBC IV is 8 zero bytes.
			cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[(int)((long)1206065741 ^ (long)1206065733)]));
			int spare = (int)((long)-859816674 ^ (long)859816673);
			if (DesBlock.guardFlag) {
				throw null;
			}
			final String s = decodeBytes(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
			if (DesBlock.guardFlag) {
				throw null;
			}
			final String s2 = s;
			if (DesBlock.guardFlag) {
				throw null;
			}
			DesBlock.cached = new TextureLocation(s2);
		}
		catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	// Decodes one-, two- and three-byte UTF-8 style sequences into characters.
	private static final String decodeBytes(final byte[] bytes) {
		// count tracks how many chars have been written. It never exceeds length because each
		// branch consumes at least one byte per char.
		int count = (int)((long)-566777772 ^ (long)-566777772);
		final int length;
		final char[] array = new char[length = bytes.length];
		int i = (int)((long)-711326581 ^ (long)-711326581);
		while (i < length) {
			int value;
			// value is the byte read as unsigned (mask 255), and values below 192 become one char
			// directly.
			if ((value = (int)((long)-217392001 ^ (long)-217392000) & bytes[i]) < (int)((long)-563463030 ^ (long)-563463094)) {
				array[count++] = (char)value;
				if (DesBlock.guardFlag) {
					throw null;
				}
			}
			else if (value < (int)((long)1964406843 ^ (long)1964407003)) {
				// Values below 224 combine the low 5 bits, shifted left 6, with the low 6 bits of
				// the next byte. For example, bytes 0xC3 0xA9 give (3 << 6) | 0x29 = 0xE9.
				char lead = (char)((char)(value & (int)((long)176679286 ^ (long)176679273)) << (int)((long)-528146474 ^ (long)-528146480));
				++i;
				char decoded = (char)(lead | (char)(bytes[i] & (int)((long)575973809 ^ (long)575973774)));
				array[count++] = decoded;
				if (DesBlock.guardFlag) {
					throw null;
				}
			}
			else if (i < length - (int)((long)120606645 ^ (long)120606647)) {
				char lead = (char)((char)(value & (int)((long)140401208 ^ (long)140401207)) << (int)((long)-1661343334 ^ (long)-1661343338));
				++i;
				char partial = (char)(lead | (char)(bytes[i] & (int)((long)870724777 ^ (long)870724758)) << (int)((long)1090358798 ^ (long)1090358792));
				++i;
				final char decoded = (char)(partial | (char)(bytes[i] & (int)((long)-1802237877 ^ (long)-1802237836)));
				array[count++] = decoded;
			}
			++i;
			if (DesBlock.guardFlag) {
				throw null;
			}
		}
		// Only the first count chars are used, since multi-byte sequences leave the tail of the
		// array unfilled.
		return new String(array, (int)((long)1215615280 ^ (long)1215615280), count);
	}

	/**
	 * The cast to the erased T is unchecked, so any Throwable, checked or not, is thrown without
	 * being declared. The method never returns normally.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static transient TextureLocation cached;
	public static transient boolean guardFlag;
}
