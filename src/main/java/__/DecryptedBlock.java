/*
 * Renders a mob using one texture that the static initializer obtains by DES-decrypting a byte
 * string, with the key taken from a value derived through Bootstrap2. Rendering casts the entity
 * to Mob and sets the Appendage's visible flag from whether the mob has a target. It then hands
 * off to ShapeRenderer, whose callbacks scale the model by 15/16 and lift the held item by 3/16.
 */
package __;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.LivingEntity;
import game.Player;
import common.FlowException;
import __.ShapeRenderer;
import client.TextureLocation;
import render.GlState;

public final class DecryptedBlock extends ShapeRenderer {
	private static transient long keySeed = Bootstrap2.combine(0xb0a5f4b352f086baL ^ 0x59be744e6606dfd5L,
			0xbf480a1fb5d0215aL ^ 0xb2dc41924d7ff9eL, MethodHandles.lookup().lookupClass())
			.update(0x8988b40e159b1ffeL ^ 0x8988865bfd3c3648L);
	/**
	 * Shared by every instance and set only once, by the static initializer.
	 */
	private static transient TextureLocation model;

	public static transient boolean debugFlag;

	static {
		var l = keySeed ^ (0x3c3304c5cfff6196L ^ 0x3c3358913dc628c0L);
		try {
			var i = Cipher.DECRYPT_MODE;
			var c = Cipher.getInstance("DES/CBC/PKCS5Padding");
			var kf = SecretKeyFactory.getInstance("DES");
			// DES key: the big-endian bytes of the derived seed
			var k = new byte[8];
			// Byte j is the j-th byte from the top of l; for l = 0x0102030405060708 this gives k =
			// {1,2,3,4,5,6,7,8}.
			k[0] = (byte) (l >>> 56);
			for (var j = 1; j < 8; j++)
				k[j] = (byte) (l << j * 8 >>> 56);
			c.init(i, kf.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
			var x = "".getBytes("ISO-8859-1");
			// A wrong key usually fails the PKCS5 padding check, and the exception is rethrown, so
			// class initialization fails.
			var y = c.doFinal(x);
			var z = decodeString(y).intern();
			model = new TextureLocation(z);
		} catch (Throwable e) {
			// Wrapped in throw only to satisfy the compiler, since rethrow never returns.
			throw rethrow(e);
		}
	}

	public DecryptedBlock(final EntityRenderDispatcher world) {
		super(world, new Appendage(0.0F), 0.5F);
		this.addLayer(new HoldingMobItemLayer(this));
	}

	@Override
	public strictfp void render(final Entity entity, final double x, final double y, final double z, final float yaw, final float partialTicks) {
		// A non-Mob entity throws ClassCastException here.
		this.doRender((Mob) entity, x, y, z, yaw, partialTicks);
	}

	public strictfp void doRender(final Mob player, final double x, final double y, final double z, final float yaw, final float partialTicks) {
		// The flag is set before delegating, so the parent's rendering sees this mob's target
		// state.
		try {
			((Appendage) renderState).visible = player.getTarget() != null;
		} catch (FlowException e) {
			throw unwrapException(e);
		}
		super.doRender(player, x, y, z, yaw, partialTicks);
	}

	protected strictfp TextureLocation getModelFor(final Mob player) {
		return model;
	}

	protected strictfp void scaleModel(final Mob player, final float partialTicks) {
		// 0.9375 is 15/16 on every axis.
		GlState.scale(0.9375F, 0.9375F, 0.9375F);
	}

	@Override
	public strictfp void offsetHeldItem() {
		// 0.1875 is 3/16, applied upward only.
		GlState.translate(0.0F, 0.1875F, 0.0F);
	}

	@Override
	protected strictfp TextureLocation getEntityTexture(final Entity entity) {
		return this.getModelFor((Mob) entity);
	}

	@Override
	protected strictfp void preRenderCallback(final LivingEntity entity, final float partialTicks) {
		this.scaleModel((Mob) entity, partialTicks);
	}

	private static final strictfp FlowException unwrapException(final FlowException e) {
		return e;
	}

	// Decodes modified UTF-8 bytes (one to three bytes per char)
	private static final strictfp String decodeString(final byte[] bytes) {
		int count = 0;
		int length;
		// Each char consumes at least one byte, so byte length bounds the char count.
		char[] chars = new char[length = bytes.length];
		int index = 0;
		while (index < length) {
			int first;
			if ((first = 0xFF & bytes[index]) < 0xC0) {
				// Bytes 0x80 to 0xBF met here are kept as single chars.
				chars[count++] = (char) first;
			} else if (first < 0xE0) {
				char high = (char) ((char) (first & 0x1F) << 6);
				index++;
				// For example, 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
				char value = (char) (high | (char) (bytes[index] & 0x3F));
				chars[count++] = value;
			} else if (index < length - 2) {
				char high = (char) ((char) (first & 0xF) << 12);
				index++;
				char middle = (char) (high | (char) (bytes[index] & 0x3F) << 6);
				index++;
				char value = (char) (middle | (char) (bytes[index] & 0x3F));
				chars[count++] = value;
			}
			index++;
		}
		return new String(chars, 0, count);
	}

	// Throws any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is erased, so the throwable escapes unwrapped.
		throw (T) thrown;
	}
}
