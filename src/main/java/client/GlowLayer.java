/*
 * Draws a mob's model a second time with a fixed texture, additive blending and fixed lightmap
 * coordinates as a bright overlay. It then restores blending, the alpha test, depth writes and the
 * mob's own lighting. The static initializer builds the texture location and a label by
 * DES-decrypting length-prefixed chunks and decoding their bytes with decodeBytes; any failure is
 * rethrown unchanged. render forwards to renderLayer, which uses the renderer passed to the
 * constructor for texture binding, the model and the lightmap reset. Where FlowState.current() is
 * non-null, the depth choice and the model draw are shortcut.
 */
package client;
import __.ShapeRenderer;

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
import game.LivingEntity;
import __.Util;

public final class GlowLayer implements EntityLayer
{
    private static transient String label;
    /**
     * Supplies the texture binding, the model to redraw and the lightmap reset after drawing.
     */
    private transient ShapeRenderer renderer;
    /**
     * Texture bound before each overlay draw, built from the first decrypted string.
     */
    private static transient TextureLocation texture;
    public static transient boolean flag;
    private static transient long key = Bootstrap2.combine(0x9093221ce676dedbL ^ 0xc0e2b454a049022aL, 0xc55806e322d31052L ^ 0x27f07fedef97d267L, MethodHandles.lookup().lookupClass()).update(0x4464fcd42cb22acaL ^ 0x4464aabe962328f3L);
    
    @Override
    public strictfp void render(final LivingEntity entity, final float limbSwing, final float limbSwingAmount, final float partialTicks, final float ageInTicks, final float netHeadYaw, final float headPitch, final float scale) {
        renderLayer((LivingEntity)entity, limbSwing, limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch, scale);
    }
    
    public strictfp void renderLayer(final LivingEntity mob, final float limbSwing, final float limbSwingAmount, final float partialTicks, final float ageInTicks, final float netHeadYaw, final float headPitch, final float scale) {
        final long methodKey = GlowLayer.key ^ (0xb11ab15cd3780309L ^ 0xb11aa56a40fd8bc1L);
        // The texture is bound before the state changes so that the model draw below samples it.
        this.renderer.bindTexture(GlowLayer.texture);
        GlState.enableBlend();
        final String[] checks = FlowState.current();
        GlState.disableAlpha();
        final String[] array = checks;
        int depthMask;
        // additive blending; depth is only written for visible mobs
        maskChosen: {
            visibilityKnown: {
                try {
                    // Factors 1 and 1 are GL_ONE and GL_ONE, so source and destination colors are
                    // added.
                    GlState.blendFunc(1, 1);
                    // A value of 1 means invisible. On the normal path this is inverted, so
                    // visible mobs end with 1 and invisible ones with 0. When FlowState.current()
                    // is non-null the raw value is kept, so only invisible mobs write depth.
                    depthMask = mob.isInvisible() ? 1 : 0;
                    if (array != null) {
                        break visibilityKnown;
                    }
                    if (depthMask == 0) {
                        depthMask = 1;
                        break maskChosen;
                    }
                }
                catch (FlowException exception) {
                    throw unwrap(exception);
                }
                if (GlowLayer.flag) {
                    throw null;
                }
                depthMask = 0;
            }
            if (GlowLayer.flag) {
                throw null;
            }
        }
        GlState.depthMask(depthMask != 0);
        // 61680 is below 65536, so the modulo leaves it unchanged. It becomes the lightmap U
        // coordinate with V set to 0, overriding the mob's own lighting for the draw.
        final int lightU = 61680 % 65536;
        final int lightV = 0;
        int light;
        modelRendered: {
            shadersHandled: {
                try {
                    GlHelper.setCoords(GlHelper.textureUnit, lightU / 1.0f, lightV / 1.0f);
                    GlState.color(1.0f, 1.0f, 1.0f, 1.0f);
                    // light briefly holds 1 when shaders are active and 0 otherwise. When
                    // FlowState.current() is non-null, the model draw is skipped and this flag
                    // value is used as the packed light below.
                    light = Util.isShaders() ? 1 : 0;
                    if (array != null) {
                        break modelRendered;
                    }
                    if (light == 0) {
                        break shadersHandled;
                    }
                }
                catch (FlowException exception) {
                    throw unwrap(exception);
                }
                if (GlowLayer.flag) {
                    throw null;
                }
                // Runs only when shaders are active, just before the model is drawn.
                wellevia.client.trolmoment6947.trolmoment1012();
            }
            this.renderer.getModel().render(mob, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale);
            // Fetched after the draw so the mob's normal lightmap coordinates can be restored.
            light = mob.getPackedLight(partialTicks);
        }
        // Packed light keeps U in the low 16 bits and V above them; for example, 15728880 gives u
        // = 240 and v = 240.
        final int u = light % 65536;
        final int v = light / 65536;
        GlHelper.setCoords(GlHelper.textureUnit, u / 1.0f, v / 1.0f);
        this.renderer.setLightmap(mob, partialTicks);
        // Undoes the setup and re-enables depth writes whichever mask was used for the draw.
        GlState.disableBlend();
        GlState.enableAlpha();
        GlState.depthMask(true);
    }
    
    @Override
    public strictfp boolean combinesTextures() {
        return "".length() != 0;
    }
    
    public GlowLayer(final ShapeRenderer renderer) {
        this.renderer = renderer;
    }
    
    // decodes one-, two- and three-byte sequences into chars
    private static strictfp String decodeBytes(final byte[] array) {
        // i counts chars written and j indexes bytes read. Lead bytes below 192 are copied as
        // single chars, so the output is never longer than the input.
        int i = "".length();
        final char[] array2 = new char[array.length];
        int j = "".length();
        while (j < array2.length) {
            final int n = 0xFF & array[j];
            if (n < 192) {
                array2[i++] = (char)n;
                if (GlowLayer.flag) {
                    throw null;
                }
            }
            else if (n < 224) {
                // Two-byte form example: 0xC3 0xA9 gives (3 << 6) | 0x29 = 233.
                final char high = (char)((char)(n & 0x1F) << 6);
                ++j;
                array2[i++] = (char)(high | (char)(array[j] & 0x3F));
                if (GlowLayer.flag) {
                    throw null;
                }
            }
            else if (j < array.length - 2) {
                final char high = (char)((char)(n & 0x0F) << 12);
                ++j;
                final char middle = (char)(high | (char)(array[j] & 0x3F) << 6);
                ++j;
                array2[i++] = (char)(middle | (char)(array[j] & 0x3F));
            }
            ++j;
            if (GlowLayer.flag) {
                throw null;
            }
        }
        // Only the first i chars were filled, so the string is cut to them.
        return new String(array2, "".length(), i);
    }
    
    /**
     * Returns its argument unchanged so that catch blocks can throw it.
     */
    private static strictfp FlowException unwrap(final FlowException exception) {
        return exception;
    }
    
    static {
        try {
            final long seed = GlowLayer.key ^ (0x26edf989cb4996f4L ^ 0x26edd5f3adb3f94bL);
            final Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // Mode 2 is Cipher.DECRYPT_MODE; the IV below is eight zero bytes.
            final int mode = 2;
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance("DES");
            // the DES key is the big-endian byte form of the seed
            final byte[] array = new byte[8];
            array[0] = (byte)(seed >>> 56);
            int j = 1;
            while (j < 8) {
                // Shifting left by j bytes and then right by 56 isolates byte j; for example, j =
                // 1 takes bits 55 to 48.
                array[j] = (byte)(seed << j * 8 >>> 56);
                ++j;
                if (GlowLayer.flag) {
                    throw null;
                }
            }
            instance.init(mode, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // There is room for exactly two results: index 0 becomes the texture path and index 1
            // the label.
            final String[] array2 = new String[2];
            int n3 = "".length();
            final String encoded = "";
            final int length = "".length();
            // The first chunk is 32 chars long. i starts at -1, so each pre-increment steps past
            // the preceding length char, or onto index 0 the first time.
            int chunk = 32;
            int i = -1;
            while (true) {
                i++;
                final String substring = encoded.substring(i, i + chunk);
                final int sentinel = -1;
                if (GlowLayer.flag) {
                    throw null;
                }
                // ISO-8859-1 maps each char back to one byte before decryption, and interning
                // shares the result with equal string literals.
                final String decoded = decodeBytes(instance.doFinal(substring.getBytes("ISO-8859-1"))).intern();
                if (GlowLayer.flag) {
                    throw null;
                }
                array2[n3++] = decoded;
                if ((i += chunk) >= length) {
                    break;
                }
                // each following chunk is prefixed by its length
                chunk = encoded.charAt(i);
                if (GlowLayer.flag) {
                    throw null;
                }
            }
            GlowLayer.label = array2[1];
            if (GlowLayer.flag) {
                throw null;
            }
            GlowLayer.texture = new TextureLocation(array2[0]);
        }
        catch (Throwable t) {
            // rethrow passes any failure on unwrapped, including checked exceptions.
            throw rethrow(t);
        }
    }
    
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
}
