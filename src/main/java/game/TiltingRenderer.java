/*
 * Renders tilting entities with a caller-supplied model and a texture path decrypted once at class
 * load, in the same way as the other DES-keyed renderers. Animation progress and body tilt are
 * interpolated between the previous and current tick values using the partial tick. The base-class
 * overrides cast to TiltingEntity and forward to the specific overloads.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import client.TextureLocation;
import __.EntityRenderDispatcher;
import __.ShapeRenderer;
import __.Entity;
import __.ModelBase;

public final class TiltingRenderer extends ShapeRenderer
{
    private static transient TextureLocation texture;
    public static transient boolean enabled;
    
    static {
        try {
            // The 64-bit key material comes from Bootstrap2, keyed to this class, then mixed with
            // a constant.
            final long n = Bootstrap2.combine(0xbcbca2674edf638L ^ 0xac78e3c16e315f48L, 0x1f28388f7b3ee31fL ^ 0x54f907a37275631bL, MethodHandles.lookup().lookupClass()).update(0x74226cc2aee19b67L ^ 0x7422c375f4f3e974L) ^ (0x46cd376b081ab4fdL ^ 0x46cd77db2b4a5c6fL);
            final Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int n2 = 2;
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance("DES");
            // the DES key is the eight bytes of the runtime value, high byte first
            final byte[] key = new byte[8];
            key[0] = (byte)(n >>> 56);
            for (int i = 1; i < 8; ++i) {
                // Takes byte i counted from the top of n, so the key lists n's bytes from high to
                // low.
                key[i] = (byte)(n << i * 8 >>> 56);
                if (TiltingRenderer.enabled) {
                    throw null;
                }
            }
            // Mode 2 is Cipher.DECRYPT_MODE with an all-zero eight-byte IV.
            instance.init(n2, instance2.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            final int n3 = -1;
            if (TiltingRenderer.enabled) {
                throw null;
            }
            String intern = decodeModifiedUtf8(instance.doFinal("".getBytes("ISO-8859-1"))).intern();
            if (TiltingRenderer.enabled) {
                throw null;
            }
            intern = intern;
            if (TiltingRenderer.enabled) {
                throw null;
            }
            TiltingRenderer.texture = new TextureLocation((String)intern);
        }
        catch (Throwable t) {
            // A failure leaves class initialization incomplete, so later uses of the class fail as
            // well.
            throw rethrow(t);
        }
    }
    
    protected strictfp float interpolateAnimation(final TiltingEntity entity, final float partialTicks) {
        // Linear interpolation: prev 10, current 20 and partialTicks 0.25 give 12.5.
        return entity.prevAnimation + (entity.animation - entity.prevAnimation) * partialTicks;
    }
    
    @Override
    protected strictfp float getAnimationProgress(final LivingEntity entity, final float n) {
        // Non-tilting entities throw ClassCastException here.
        return this.interpolateAnimation((TiltingEntity)entity, n);
    }
    
    @Override
    protected strictfp void rotateCorpse(final LivingEntity entity, final float n, final float n2, final float n3) {
        // The cast makes the TiltingEntity overload run, so the superclass corpse rotation is not
        // applied.
        this.rotateCorpse((TiltingEntity)entity, n, n2, n3);
    }
    
    /**
     * Multi-byte sequences shrink the output, and a three-byte lead in the last two positions is
     * dropped.
     */
    private static final strictfp String decodeModifiedUtf8(final byte[] array) {
        int offset = 0;
        final int length = array.length;
        final char[] chars = new char[length];
        for (int n = 0; n < length; ++n) {
            final int b = 255 & array[n];
            if (b < 192) {
                chars[offset++] = (char)b;
                if (TiltingRenderer.enabled) {
                    throw null;
                }
            }
            else if (b < 224) {
                // Two-byte form: 0xC3 0xA9 gives (3 << 6) | 0x29 = 0xE9.
                final char high = (char)((char)(b & 31) << 6);
                ++n;
                chars[offset++] = (char)(high | (char)(array[n] & 63));
                if (TiltingRenderer.enabled) {
                    throw null;
                }
            }
            else if (n < length - 2) {
                // Three-byte form: 0xE2 0x82 0xAC gives (2 << 12) | (2 << 6) | 0x2C = 0x20AC.
                final char high = (char)((char)(b & 15) << 12);
                ++n;
                final char middle = (char)(high | (char)(array[n] & 63) << 6);
                ++n;
                chars[offset++] = (char)(middle | (char)(array[n] & 63));
            }
            if (TiltingRenderer.enabled) {
                throw null;
            }
        }
        return new String(chars, 0, offset);
    }
    
    protected strictfp TextureLocation getTexture(final TiltingEntity entity) {
        return TiltingRenderer.texture;
    }
    
    public TiltingRenderer(final EntityRenderDispatcher renderManager, final ModelBase model, final float n) {
        super(renderManager, model, n);
    }
    
    protected strictfp void rotateCorpse(final TiltingEntity entity, final float n, final float n2, final float n3) {
        // n3 is used as the partial tick to interpolate both body angles, in the same way as
        // interpolateAnimation.
        final float pitch = entity.prevBodyPitch + (entity.bodyPitch - entity.prevBodyPitch) * n3;
        final float yaw = entity.prevBodyYaw + (entity.bodyYaw - entity.prevBodyYaw) * n3;
        // The rotations sit between a lift of 0.5 and a drop of 1.2, so moving any call changes
        // where the model pivots.
        GlState.translate(0.0f, 0.5f, 0.0f);
        // 180 minus n2 turns the model to face along the body yaw passed in as n2.
        GlState.rotate(180.0f - n2, 0.0f, 1.0f, 0.0f);
        GlState.rotate(pitch, 1.0f, 0.0f, 0.0f);
        GlState.rotate(yaw, 0.0f, 1.0f, 0.0f);
        GlState.translate(0.0f, -1.2f, 0.0f);
    }
    
    @Override
    protected strictfp TextureLocation getEntityTexture(final Entity entity) {
        // Every tilting entity gets the same shared texture.
        return this.getTexture((TiltingEntity)entity);
    }
    
    /**
     * Throws any Throwable unchecked; the RuntimeException return only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T)thrown;
    }
}
