/*
 * Draws an eyes overlay on a creature model. It binds one texture, switches to additive blending
 * with the alpha test and lighting off, and sets fixed lightmap coordinates. It then redraws the
 * delegate's model and restores blend and alpha state. The static initializer decrypts the texture
 * location and a path string from length-prefixed DES chunks, using a key value from Bootstrap2
 * that is also kept in decryptKey. Depth writes depend on the entity's invisibility, an optional
 * shader pass starts when Util reports shaders on, and a non-null FlowState.current() sends render
 * down alternate branches.
 */
package game;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import client.TextureLocation;
import __.ShapeRenderer;
import client.EntityLayer;
import common.FlowState;
import render.GlHelper;
import __.Util;

public final class EyesLayer implements EntityLayer
{
    /**
     * Supplies texture binding, the model to draw and the lightmap step; set only by the
     * constructor.
     */
    private transient ShapeRenderer delegate;
    private static transient String path;
    private static transient TextureLocation location;
    private static transient long decryptKey;
    /**
     * When true, each guarded check throws a NullPointerException through throw null; nothing in
     * this class sets it.
     */
    public static transient boolean trapFlag;
    
    @Override
    public strictfp boolean isTransparent() {
        return false;
    }
    
    public EyesLayer(final ShapeRenderer delegate) {
        this.delegate = delegate;
    }
    
    static {
        // Computed once for this class; the initializer below XORs it with a constant to get the
        // DES key.
        decryptKey = Bootstrap2.combine(0x1a9d225bcde24926L ^ 0x5261b89add60d97eL, 0x670f57cc8b7ffd73L ^ 0x85ab580c02fdedabL, MethodHandles.lookup().lookupClass()).update(0x222da13a56ea9d38L ^ 0x222dae43b2b69a0eL);
        try {
            final long key = EyesLayer.decryptKey ^ 0x268012338A09L;
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int mode = 2;
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            int i = 1;
            while (i < 8) {
                // Byte i of the key is bits 63-8i down to 56-8i of the long, most significant
                // first.
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
                i++;
                if (EyesLayer.trapFlag) {
                    throw null;
                }
            }
            cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Two slots: the first decrypted chunk becomes path, the second the texture location.
            final String[] decoded = new String[2];
            int count = 0;
            final String encoded = "";
            final int length = "".length();
            int chunkLength = 16;
            int offset = -1;
            // Each chunk after the first is prefixed by its length.
            while (true) {
                ++offset;
                // The first chunk is 16 chars with no prefix. Each later chunk is preceded by one
                // char holding its length, which the ++offset at the top of the loop skips. For
                // example, after chars 0 to 15, the char at 16 gives n and the next chunk is chars
                // 17 to 16+n.
                final String chunk = encoded.substring(offset, offset + chunkLength);
                final int position = -1;
                if (EyesLayer.trapFlag) {
                    throw null;
                }
                final String value = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                if (EyesLayer.trapFlag) {
                    throw null;
                }
                decoded[count++] = value;
                if ((offset += chunkLength) >= length) {
                    break;
                }
                // The char value itself is the next chunk's length.
                chunkLength = encoded.charAt(offset);
                if (EyesLayer.trapFlag) {
                    throw null;
                }
            }
            EyesLayer.path = decoded[0];
            if (EyesLayer.trapFlag) {
                throw null;
            }
            EyesLayer.location = new TextureLocation(decoded[1]);
        }
        catch (Throwable thrown) {
            // Rethrows any failure unchecked, which aborts class initialization.
            throw rethrowUnchecked(thrown);
        }
    }
    
    // Turns decrypted bytes (one to three bytes per character) back into a string.
    private static final strictfp String bytesToString(final byte[] bytes) {
        int count = 0;
        final int length = bytes.length;
        final char[] chars = new char[length];
        int index = 0;
        while (index < length) {
            final int value = 0xFF & bytes[index];
            // Single-byte case; continuation bytes here also become their own char.
            if (value < 0xC0) {
                chars[count++] = (char)value;
                if (EyesLayer.trapFlag) {
                    throw null;
                }
            }
            else if (value < 0xE0) {
                final char high = (char)((char)(value & 0x1F) << 6);
                ++index;
                final char combined = (char)(high | (char)(bytes[index] & 0x3F));
                chars[count++] = combined;
                if (EyesLayer.trapFlag) {
                    throw null;
                }
            }
            else if (index < length - 2) {
                final char high = (char)((char)(value & 0x0F) << 12);
                ++index;
                final char middle = (char)(high | (char)(bytes[index] & 0x3F) << 6);
                ++index;
                final char combined = (char)(middle | (char)(bytes[index] & 0x3F));
                chars[count++] = combined;
            }
            ++index;
            if (EyesLayer.trapFlag) {
                throw null;
            }
        }
        return new String(chars, 0, count);
    }
    
    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
        throw (T)thrown;
    }
    
    @Override
    public strictfp void render(final LivingEntity entityIn, final float limbSwing, final float limbSwingAmount, final float ageInTicks, final float headYaw, final float headPitch, final float scale, final float modelScale) {
        // Casts to Creature, so a living entity of another type throws ClassCastException.
        this.render((Creature)entityIn, limbSwing, limbSwingAmount, ageInTicks, headYaw, headPitch, scale, modelScale);
    }
    
    public strictfp void render(final Creature entityIn, final float limbSwing, final float limbSwingAmount, final float ageInTicks, final float headYaw, final float headPitch, final float scale, final float modelScale) {
        final long key = EyesLayer.decryptKey ^ 0x68AAF444B51FL;
        this.delegate.bindTexture(EyesLayer.location);
        GlState.enableBlend();
        GlState.disableAlpha();
        // blendFunc(1, 1) is GL_ONE, GL_ONE, so the overlay colour is added to what is already
        // drawn.
        GlState.blendFunc(1, 1);
        // A non-null flow state reroutes both labelled blocks below.
        final String[] state = FlowState.current();
        GlState.disableLighting();
        int depthMask;
        writeDepth: {
            checkDepth: {
                try {
                    // With no flow state, a visible entity ends with depthMask 1 (writes on) and
                    // an invisible one with 0. With a flow state, the raw flag is kept, which is
                    // the reverse.
                    depthMask = (entityIn.isInvisible() ? 1 : 0);
                    if (state != null) {
                        break checkDepth;
                    }
                    if (depthMask == 0) {
                        depthMask = 1;
                        break writeDepth;
                    }
                }
                catch (FlowException exception) {
                    throw passThrough(exception);
                }
                if (EyesLayer.trapFlag) {
                    throw null;
                }
                depthMask = 0;
            }
            if (EyesLayer.trapFlag) {
                throw null;
            }
        }
        GlState.depthMask(depthMask != 0);
        // 61680 % 65536 leaves 61680 unchanged and lightV is 0; both go to the lightmap unit
        // divided by 1.0, so unscaled.
        final int lightU = 61680 % 65536;
        final int lightV = 0;
        int shaderFlag;
        finish: {
            renderModel: {
                try {
                    GlHelper.setTextureCoords(GlHelper.lightmapUnit, lightU / 1.0f, lightV / 1.0f);
                    GlState.enableLighting();
                    GlState.color(1.0f, 1.0f, 1.0f, 1.0f);
                    shaderFlag = (Util.shadersEnabled() ? 1 : 0);
                    // A flow state skips the model draw entirely and sets the depth mask from the
                    // shader flag.
                    if (state != null) {
                        break finish;
                    }
                    if (shaderFlag == 0) {
                        break renderModel;
                    }
                }
                catch (FlowException exception) {
                    throw passThrough(exception);
                }
                if (EyesLayer.trapFlag) {
                    throw null;
                }
                // Starts the shader eyes pass only when shaders are enabled, before the model is
                // drawn.
                wellevia.client.Shaders.beginEyes();
            }
            this.delegate.getModel().render(entityIn, limbSwing, limbSwingAmount, headYaw, headPitch, scale, modelScale);
            this.delegate.applyLightmap(entityIn, ageInTicks);
            // After drawing, depth writes are always turned back on.
            shaderFlag = 1;
        }
        GlState.depthMask(shaderFlag != 0);
        GlState.disableBlend();
        GlState.enableAlpha();
    }
    
    // Returns the exception unchanged so callers can rethrow it.
    private static final strictfp FlowException passThrough(final FlowException exception) {
        return exception;
    }
}
