/*
 * Collects quads for a SimpleLayer. It keeps a flat items list and one bucket list per Direction,
 * indexed by ordinal, along with active, enabled and transform settings. Callers add quads with
 * addItem or addBucketItem, set a sprite with withSource, then call build, which rejects a missing
 * sprite. The constructor that takes a BakedModel and a Sprite copies the model's settings and
 * wraps its general and per-direction quads in RetexturedQuad with the new sprite. The static
 * initializer sets build's error message from a DES/CBC decryption.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import __.BakedModel;
import core.ModelTransforms;
import render.Sprite;
import game.Direction;
import core.Model;

public final class SimpleLayer$Builder {

	/**
	 * Holds one list per Direction in ordinal order. addBucketItem and SimpleLayer.getBucket index
	 * it by ordinal, so the private constructor must fill it before any add.
	 */
	private transient List buckets;
	private transient boolean active;
	private transient List items;
	private transient boolean enabled;
	private static transient long keySeed = Bootstrap2.combine(0x36e93477cee30675L^0x96e7b2430478e08cL, 0x76e0b2b1bca6a688L^0x4bab85266c70999aL, MethodHandles.lookup().lookupClass()).update(0xf2c6dd83bb646327L^0xf2c6bdc774e23937L);
	private transient Sprite source;
	private transient ModelTransforms options;
	public static transient boolean tamperFlag;
	private static transient String errorMessage;

	static {
		try {
			long key = keySeed^(0x4b83e9c1e8824f2eL^0x4b839e6b5337a41eL);
			String val;
			final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// Builds the 8-byte DES key from the 64-bit key, most significant byte first. Shifting
			// left by i*8 and then right by 56 isolates byte i; for i=1, bits 55 to 48 land in the
			// low 8 bits.
			final byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; ++i) {
				keyBytes[i] = (byte) (key << i * 8 >>> 56);
				if(tamperFlag) throw null;
			}
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			if(tamperFlag) throw null;
			val = (decodeBytes(cipher.doFinal("".getBytes("ISO-8859-1")))).intern();
			if(tamperFlag) throw null;
			errorMessage = val;
			if(tamperFlag) throw null;
		} catch (Throwable t) {
			// Rethrows any checked crypto exception from the static initializer without it having
			// to be declared.
			throw sneakyThrow(t);
		}
	}
	
	public SimpleLayer$Builder(final Model source) {
		this(source.isActive(), source.isEnabled(), source.getOptions());
	}

	/**
	 * Values below 192 map directly to one char. Values from 192 to 223 start a two-byte sequence
	 * made of 5 bits plus 6 bits from the next byte. Higher values take 4+6+6 bits from three
	 * bytes. For example, 0xC3 0xA9 gives (0x03<<6)|0x29 = 0xE9. A lead byte of 224 or more with
	 * fewer than two bytes after it is skipped.
	 */
	private static final strictfp String decodeBytes(final byte[] bytes) {
		int out = 0;
		final char[] chars = new char[bytes.length];
		for (int i = 0, len = bytes.length; i < len; ++i) {
			final int value = 0xFF&bytes[i];
			if (value < 192) {
				chars[out++] = (char)value;
				if(tamperFlag) throw null;
			}
			else if (value < 224) {
				final char hi = (char)((char)(value&0x1F)<<6);
				++i;
				final char merged = (char)(hi|(char)(bytes[i]&0x3F));
				chars[out++] = merged;
				if(tamperFlag) throw null;
			}
			else if (i < len-2) {
				final char hi = (char)((char)(value&0x0F)<<12);
				++i;
				final char mid = (char)(hi|(char)(bytes[i]&0x3F)<<6);
				++i;
				final char lo = (char)(mid|(char)(bytes[i]&0x3F));
				chars[out++] = lo;
			}
			if(tamperFlag) throw null;
		}
		// out counts the chars actually written, so unused slots at the end of the array are cut
		// off.
		return new String(chars, 0, out);
	}
	
	public SimpleLayer$Builder(final BakedModel layer, final Sprite source) {
		this(layer.isActive(), layer.isEnabled(), layer.getOptions());
		long key = keySeed^(0xec821e7416b64804L^0xec822e0b68effe7fL);
		String[] names = FlowState.current();
		// Keeps the original model's sprite as this builder's source; the new sprite is applied
		// only to the wrapped quads.
		this.source = layer.getSource();
		Direction[] values2;
		// a non-null name table runs the first pass without the bounds check
		for (int length = (values2 = Direction.values()).length, i = 0; names != null && i == 0 || i < length; ++i) {
			this.addAllBucketItems(layer, source, values2[i]);
		}
		this.addAllItems(layer, source);
	}

	public strictfp SimpleLayer$Builder withSource(final Sprite source) {
		this.source = source;
		return this;
	}

	public strictfp SimpleLayer$Builder addBucketItem(final Direction type, final BakedQuad listener) {
		((List) this.buckets.get(type.ordinal())).add(listener);
		return this;
	}

	private strictfp void addAllItems(final BakedModel layer, final Sprite source) {
		final Iterator iterator = layer.getItems().iterator();
		if(tamperFlag) throw null;
		try {
			while (iterator.hasNext()) {
				// Each quad is wrapped in a RetexturedQuad with the given sprite, so items holds
				// the wrappers, not the model's original quads.
				this.addItem(new RetexturedQuad((BakedQuad) iterator.next(), source));
			}
		} catch (final RuntimeException e) {
			throw rethrow(e);
		}
	}

	private strictfp void addAllBucketItems(final BakedModel layer, final Sprite source, final Direction type) {
		long key = keySeed^(0x3437aa9013741b79L^0x3437cdb17c3393b7L);
		String[] names = FlowState.current();
		final Iterator iterator = layer.getBucket(type).iterator();
		// a non-null name table takes the first element without checking
		for (boolean first = names != null; first || iterator.hasNext(); first = false) {
			this.addBucketItem(type, new RetexturedQuad((BakedQuad) iterator.next(), source));
		}
	}

	private static final strictfp RuntimeException rethrow(final RuntimeException e) {
		return e;
	}

	public strictfp SimpleLayer$Builder addItem(final BakedQuad listener) {
		this.items.add(listener);
		return this;
	}

	/**
	 * Creates one empty bucket per Direction value, so getBucket works for a direction even when
	 * no quad was added to it.
	 */
	private SimpleLayer$Builder(final boolean active, final boolean enabled, final ModelTransforms options) {
		long key = keySeed^(0x494c56d5029785b6L^0x494c18f4bd12deadL);
		String[] names = FlowState.current();
		this.items = Lists.newArrayList();
		this.buckets = Lists.newArrayListWithCapacity(6);
		Direction[] values;
		// a non-null name table runs the first pass without the bounds check
		for (int length = (values = Direction.values()).length, i = 0; names != null && i == 0 || i < length; ++i) {
			final Direction type = values[i];
			this.buckets.add(Lists.newArrayList());
		}
		this.active = active;
		this.enabled = enabled;
		this.options = options;
	}

	public strictfp BakedModel build() {
		long key = keySeed^(0xaedb3983b688d654L^0xaedb3d3b2798e116L);
		try {
			// Requires a sprite from withSource or from the model constructor; otherwise it throws
			// with the static message. The lists themselves are handed to SimpleLayer, so quads
			// added after build also show up in the built layer.
			if (this.source == null) {
				throw new RuntimeException(errorMessage);
			}
		} catch (final RuntimeException e) {
			throw rethrow(e);
		}
		return new SimpleLayer(this.items, this.buckets, this.active, this.enabled, this.source, this.options);
	}
	
	/**
	 * The cast to T is erased at runtime, so the original throwable propagates unchanged. Callers
	 * see a RuntimeException return type and can write throw sneakyThrow(t).
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable x) throws T {
		throw (T)x;
	}
}
