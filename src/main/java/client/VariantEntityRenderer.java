/*
 * Picks the texture and size for each variant entity before drawing. Textures for the built-in
 * variants are made once, when the class loads, from strings that are decrypted there and held in
 * static fields. A custom skin is instead loaded from the entity's own image on first use and kept
 * in a cache keyed by skin name. selectVariant and resolveCustom both read FlowState.current():
 * only when it is null do they query the entity's variant, skin readiness and cache.
 */
package client;
import __.ShapeRenderer;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Maps;

import java.lang.invoke.MethodHandles;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import __.ModelBase;
import __.EntityRenderDispatcher;
import __.Entity;
import game.LivingEntity;
import __.ImageTexture;

public final class VariantEntityRenderer extends ShapeRenderer {
	private static transient TextureLocation variantE;
	/**
	 * Set once when the class loads and mixed with constants to derive the decryption key and each
	 * method's local key.
	 */
	private static transient long keySeed = Bootstrap2.combine(0x4252a3aab5dc9931L ^ 0x56c1bbfd771ec94dL, 0xaf2397459d1ca3a6L ^ 0xe4eee1a6837848d6L, MethodHandles.lookup().lookupClass()).update(0xc158cf6387f05599L ^ 0xc15892c178cb5062L);
	private static transient TextureLocation variantB;
	private static transient TextureLocation variantC;
	private static transient TextureLocation variantD;
	/**
	 * Maps skin names to textures already loaded, so each distinct name is uploaded once and
	 * duplicate names share one texture.
	 */
	private static transient Map cache;
	private static transient TextureLocation variantA;
	/**
	 * Every check of this flag throws when it is set.
	 */
	public static transient boolean bailout;

	// Decrypts the string table and creates the shared variant textures from it.
	static {
		try {
			// The key bits come from keySeed, so keySeed must be set before this block runs, which
			// its field initializer ensures.
			long keyBits = keySeed ^ (0x791c417d5064324cL ^ 0x791c314518caf4b3L);
			Cipher cipher;
			Cipher decryptCipher = cipher = Cipher.getInstance("");
			int mode = (int) ((long) 622060529 ^ 622060531);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			byte[] keyBytes = new byte[(int) ((long) -1904320810 ^ -1904320802)];
			// Each key byte takes a different 8-bit slice of keyBits, found by shifting left by
			// the index times eight and then right, so the whole long fills the DES key.
			keyBytes[(int) ((long) -606332898 ^ -606332898)] = (byte) (int) (keyBits >>> (int) ((long) -898242992 ^ -898242968));
			int keyIndex = (int) ((long) -673207946 ^ -673207945);
			while (keyIndex < (int) ((long) 1922121392 ^ 1922121400)) {
				keyBytes[keyIndex] = (byte) (int) (keyBits << keyIndex * (int) ((long) -284010041 ^ -284010033)
						>>> (int) ((long) -1579882958 ^ -1579882998));
				keyIndex++;
				if (bailout) {
					throw null;
				}
			}
			decryptCipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[(int) ((long) 521600728 ^ 521600720)]));
			String[] strings = new String[(int) ((long) 52948952 ^ 52948957)];
			int count = (int) ((long) -1726875494 ^ -1726875494);
			String packed = "";
			int packedLength = ""
					.length();
			int chunkLength = (int) ((long) -372582148 ^ -372582188);
			int offset = (int) ((long) -597925213 ^ 597925212);
			// The packed text holds chunks, each led by a char that gives the next chunk's length;
			// each pass decrypts one chunk, stores it and moves offset past it.
			outer: while (true) {
				offset++;
				String chunk = packed.substring(offset, offset + chunkLength);
				int stage = (int) ((long) 1775444223 ^ -1775444224);
				if (bailout) {
					throw null;
				}
				do {
					String decoded = decodeUtf8(cipher.doFinal(chunk.getBytes(""))).intern();
					switch (stage) {
						case 0: {
							strings[count++] = decoded;
							// When offset reaches the end of the packed text, every string is
							// stored, so the textures can be built from the array.
							if ((offset += chunkLength) < packedLength) {
								chunkLength = packed.charAt(offset);
								if (bailout) {
									throw null;
								}
								break;
							}
							final String[] values = strings;
							if (bailout) {
								throw null;
							}
							// The cache is created here, so resolveCustom can only be used after
							// the class has loaded.
							VariantEntityRenderer.cache = Maps.newHashMap();
							VariantEntityRenderer.variantA = new TextureLocation(values[(int) ((long) 104229915 ^ 104229914)]);
							VariantEntityRenderer.variantB = new TextureLocation(values[(int) ((long) -29829513 ^ -29829517)]);
							VariantEntityRenderer.variantD = new TextureLocation(values[(int) ((long) -1181040616 ^ -1181040614)]);
							VariantEntityRenderer.variantC = new TextureLocation(values[(int) ((long) 1264126929 ^ 1264126929)]);
							VariantEntityRenderer.variantE = new TextureLocation(values[(int) ((long) 1712052080 ^ 1712052083)]);
							break outer;
						}
						default:
							strings[count++] = decoded;
							if ((offset += chunkLength) < packedLength) {
								chunkLength = packed.charAt(offset);
								if (bailout) {
									throw null;
								}
								continue outer;
							}
							packed = "";
							packedLength = ""
									.length();
							chunkLength = (int) ((long) -2025783046 ^ -2025783094);
							offset = (int) ((long) 942958388 ^ -942958389);
							break;
					}
					offset++;
					chunk = packed.substring(offset, offset + chunkLength);
					stage = (int) ((long) -1473623853 ^ -1473623853);
				} while (!bailout);
				throw null;
			}
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Passes the model and shadow size unchanged to the parent renderer.
	 */
	public VariantEntityRenderer(final EntityRenderDispatcher dispatcher, final ModelBase model, final float shadowSize) {
		super(dispatcher, model, shadowSize);
	}

	@Override
	protected strictfp void preRender(final LivingEntity entity, final float partialTicks) {
		applyShade((VariantEntity) entity, partialTicks);
	}

	/**
	 * Chooses a uniform scale from the variant: one variant value gives 0.87, another gives 0.92,
	 * and every other value keeps 1.0.
	 */
	protected strictfp void applyShade(final VariantEntity entity, final float partialTicks) {
		long flowKey = keySeed ^ (0xfebb864e89825988L ^ 0xfebbc4467acbd2c9L);
		float scale = 1.0F;
		int variant = entity.getVariant();
		if (variant == (int) ((long) 183610182 ^ 183610183)) {
			scale *= 0.87F;
			if (bailout) {
				throw null;
			}
		} else if (variant == (int) ((long) 1497230409 ^ 1497230411)) {
			scale *= 0.92F;
		}
		// Scaling comes before the parent's preRender so it applies to everything the parent then
		// draws; with 0.87 the model is drawn at 87% on each axis.
		GlState.scale(scale, scale, scale);
		super.preRender(entity, partialTicks);
	}

	@Override
	protected strictfp TextureLocation getTexture(final Entity entity) {
		return selectVariant((VariantEntity) entity);
	}

	protected strictfp TextureLocation selectVariant(final VariantEntity entity) {
		long flowKey = keySeed ^ (0x6f90834c3d90faf4L ^ 0x6f90c13676bf108bL);
		// When flags is null the entity is queried; otherwise variant stays 1 or 0 from
		// hasCustomSkin, and that value alone picks the texture below.
		final String[] flags = FlowState.current();
		int variant;
		try {
			variant = entity.hasCustomSkin() ? 1 : 0;
			if (flags == null) {
				if (variant != 0) {
					// A custom skin skips the variant switch, and its result may be null while the
					// skin image is not ready.
					return resolveCustom(entity);
				}
				if (bailout) {
					throw null;
				}
				variant = entity.getVariant();
				if (bailout) {
					throw null;
				}
			}
		} catch (FlowException jquerystyleselectorexception) {
			throw wrapException(jquerystyleselectorexception);
		}
		// Values 1 to 4 map to their textures and any other value falls back to variantA; for
		// example, variant 3 returns variantC and variant 7 returns variantA.
		switch (variant) {
			case 1: {
				return VariantEntityRenderer.variantD;
			}
			case 2: {
				return VariantEntityRenderer.variantB;
			}
			case 3: {
				return VariantEntityRenderer.variantC;
			}
			case 4: {
				return VariantEntityRenderer.variantE;
			}
			default: {
				return VariantEntityRenderer.variantA;
			}
		}
	}

	// Decodes modified UTF-8 bytes into a string.
	private static final strictfp String decodeUtf8(final byte[] bytes) {
		int charCount = (int) ((long) 130239770 ^ 130239770);
		int length;
		// The output can never have more chars than the input has bytes, so bytes.length is enough
		// room, and only the first charCount chars are returned.
		char[] chars = new char[length = bytes.length];
		int index = (int) ((long) 2119036633 ^ 2119036633);
		while (index < length) {
			int lead;
			// The masked lead byte decides the form: a value below the first bound is one char on
			// its own, a value below the second joins the next byte, and larger values join the
			// next two bytes.
			if ((lead = (int) ((long) -483509893 ^ -483509884) & bytes[index]) < (int) ((long) 39118789 ^ 39118597)) {
				chars[charCount++] = (char) lead;
				if (bailout) {
					throw null;
				}
			} else if (lead < (int) ((long) 1114790259 ^ 1114790291)) {
				char high = (char) ((char) (lead & (int) ((long) 2011277287 ^ 2011277304))
						<< (int) ((long) 1541228446 ^ 1541228440));
				index++;
				char combined = (char) (high | (char) (bytes[index] & (int) ((long) -1466970225 ^ -1466970192)));
				chars[charCount++] = combined;
				if (bailout) {
					throw null;
				}
			} else if (index < length - (int) ((long) -131245868 ^ -131245866)) {
				char high = (char) ((char) (lead & (int) ((long) 1035900395 ^ 1035900388))
						<< (int) ((long) 547614956 ^ 547614944));
				index++;
				char middle = (char) (high | (char) (bytes[index] & (int) ((long) 2115958426 ^ 2115958437))
						<< (int) ((long) 187254119 ^ 187254113));
				index++;
				char combined = (char) (middle | (char) (bytes[index] & (int) ((long) -1724634888 ^ -1724634937)));
				chars[charCount++] = combined;
			}
			// This step moves past the last byte that was read; in the three-byte form, when fewer
			// than three bytes remain, no char is added and only the lead byte is skipped.
			index++;
			if (bailout) {
				throw null;
			}
		}
		return new String(chars, (int) ((long) -717696347 ^ -717696347), charCount);
	}

	/**
	 * Returns null until the entity reports its skin as ready, then returns the cached texture for
	 * the skin name, creating it on a miss.
	 */
	private strictfp TextureLocation resolveCustom(final VariantEntity entity) {
		long flowKey = keySeed ^ (0xce293718be7a4f45L ^ 0xce296a8b87b54c7fL);
		final String[] flags = FlowState.current();
		final String skinName = entity.getSkinName();
		Object source = entity;
		if (flags == null) {
			if (!entity.isSkinReady()) {
				if (bailout) {
					throw null;
				}
				return null;
			}
			source = VariantEntityRenderer.cache.get(skinName);
		}
		TextureLocation mortNeedEntryIcon = (TextureLocation) source;
		if (flags != null || mortNeedEntryIcon != null) {
			return mortNeedEntryIcon;
		}
		if (bailout) {
			throw null;
		}
		mortNeedEntryIcon = new TextureLocation(skinName);
		// The texture is loaded from the entity's skin image before it is cached, so a cache hit
		// always means the upload was already made.
		GameClient.getInstance().getTextureManager().loadTexture(mortNeedEntryIcon, new ImageTexture(entity.getSkinImage()));
		VariantEntityRenderer.cache.put(skinName, mortNeedEntryIcon);
		return mortNeedEntryIcon;
	}

	/**
	 * Returns the exception unchanged, so selectVariant rethrows the very FlowException it caught.
	 */
	private static final strictfp FlowException wrapException(final FlowException jquerystyleselectorexception) {
		return jquerystyleselectorexception;
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
