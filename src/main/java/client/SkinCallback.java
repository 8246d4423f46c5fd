/*
 * Runs a downloaded texture image through an optional image callback, then reports the finished
 * texture to a listener. process hands the image to the delegate, or returns it unchanged when
 * there is no delegate. done first calls the delegate's own done and then calls skinAvailable with
 * the type, handle and texture stored by the constructor, so any image work finishes before the
 * listener hears about it.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import java.awt.image.BufferedImage;
import java.lang.invoke.MethodHandles;

final class SkinCallback implements ImageCallback {
	transient TextureLoader owner;
	private transient SkinAvailableListener listener;
	private transient MinecraftProfileTexture.Type type;
	private transient TextureLocation handle;
	private transient MinecraftProfileTexture texture;
	private transient ImageCallback delegate;

	SkinCallback(TextureLoader loader, ImageCallback imageCallback, SkinAvailableListener skinListener,
			MinecraftProfileTexture.Type textureType, TextureLocation textureHandle, MinecraftProfileTexture profileTexture) {
		super();
		owner = loader;
		this.delegate = imageCallback;
		this.listener = skinListener;
		this.type = textureType;
		this.handle = textureHandle;
		this.texture = profileTexture;
	}

	@Override
	public strictfp BufferedImage process(BufferedImage img) {
		long key = callbackSeed ^ (0xf22c5e69f16e8117L ^ 0xf22c255086884751L);
		String[] strings = FlowState.current();
		ImageCallback callback = delegate;
		// A null delegate returns the image untouched only while FlowState.current() is null; when
		// it is non-null these checks are skipped.
		if (strings == null) {
			if (callback == null) {
				return img;
			}
			// throw null raises a NullPointerException, so setting callbackTamperFlag makes this
			// method fail at each check.
			if (callbackTamperFlag) {
				throw null;
			}
			callback = delegate;
			if (callbackTamperFlag) {
				throw null;
			}
		}

		img = callback.process(img);
		return img;
	}

	@Override
	public strictfp void done() {
		long key = callbackSeed ^ (0x66475161d2cfb614L ^ 0x664715e3ec39a0a5L);
		String[] strings = FlowState.current();
		// The delegate's done runs before the listener is told, so its work on the image is
		// complete when skinAvailable fires.
		if (strings == null && delegate != null) {
			if (callbackTamperFlag) {
				throw null;
			}
			delegate.done();
			if (callbackTamperFlag) {
				throw null;
			}
		}

		SkinAvailableListener target = listener;
		// A null listener ends done quietly, but only while FlowState.current() is null.
		if (strings == null) {
			if (target == null) {
				return;
			}
			if (callbackTamperFlag) {
				throw null;
			}
			target = listener;
			if (callbackTamperFlag) {
				throw null;
			}
		}

		target.skinAvailable(type, handle, texture);
	}

	private static transient long callbackSeed = Bootstrap2.combine(0x4ad59e8cfc22a547L ^ 0xb4c2a4a51cb411caL,
			0x66702193aeab85bL ^ 0x888aa7f3282c8c8L, MethodHandles.lookup().lookupClass())
			.update(0x90234ef4f0aa300cL ^ 0x9023ce2f49922644L);
	/**
	 * When true, process and done throw a NullPointerException at each flag check.
	 */
	public static transient boolean callbackTamperFlag;

	/**
	 * Returns its argument unchanged.
	 */
	private static final strictfp FlowException unwrapException(final FlowException exception) {
		return exception;
	}
}
