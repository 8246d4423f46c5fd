/*
 * Renders a boat entity with a cube model, tilting it about the x axis after a hit. The static
 * initializer derives a DES key from cipherKey, decrypts a byte string, turns the bytes into text
 * with decodeText and keeps the result as the texture location that both getEntityTexture
 * overloads return. The Entity-typed render and getEntityTexture cast to Boat and forward, so a
 * non-Boat entity makes them throw ClassCastException. render(Boat) pushes the matrix, places,
 * rotates and draws the model, pops the matrix, and then calls the superclass render.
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
import client.TextureLocation;
import __.EntityRenderDispatcher;
import __.MathUtil;
import __.Entity;
import __.ModelBase;
import client.ShadowRenderer;
import worldgen.Boat;
import worldgen.CubeModel;

public final class WobbleRenderer extends ShadowRenderer
{
    /**
     * Computed once at class load from Bootstrap2 and this class. It must stay above the static
     * block, because Java runs static initializers in textual order and the block reads it.
     */
    private static transient long cipherKey = Bootstrap2.combine(0xd00f01ada4865eb2L ^ 0x8ad5ac4f503355acL, 0xd14e32426dcae25aL ^ 0x9129283d6373ebe6L, MethodHandles.lookup().lookupClass()).update(0x9d5af53a62ab99a8L ^ 0x9d5a43c968dea58dL);
    protected transient ModelBase model;
    /**
     * Set only in the static block; any failure there is rethrown, so the class fails to
     * initialize instead of running with no texture.
     */
    private static transient TextureLocation label;
    public static transient boolean tamperGuard3;
    
    @Override
    public strictfp void render(final Entity entity, final double x, final double y, final double z, final float yaw, final float partialTicks) {
        this.render((Boat)entity, x, y, z, yaw, partialTicks);
    }
    
    protected strictfp TextureLocation getEntityTexture(final Boat entity) {
        return WobbleRenderer.label;
    }
    
    private static final strictfp FlowException wrapException(final FlowException exc) {
        return exc;
    }
    
    @Override
    protected strictfp TextureLocation getEntityTexture(final Entity entity) {
        return this.getEntityTexture((Boat)entity);
    }
    
    static {
        try {
            final long key = WobbleRenderer.cipherKey ^ (0x4fbffcf5f1e0fbe8L ^ 0x4fbfef93be9df561L);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int opmode = Cipher.DECRYPT_MODE;
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // the DES key is the 8 bytes of the derived long, most significant first
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            int i = 1;
            while (i < 8) {
                // Shifting left by i*8 and then right by 56 isolates byte i; for example, i=1
                // keeps bits 55 to 48.
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
                i++;
                if (WobbleRenderer.tamperGuard3) {
                    throw null;
                }
            }
            cipher.init(opmode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            if (WobbleRenderer.tamperGuard3) {
                throw null;
            }
            // ISO-8859-1 maps each char of the literal to exactly one byte. The decrypted bytes go
            // through decodeText, and the resulting text is interned.
            final String text = decodeText(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
            if (WobbleRenderer.tamperGuard3) {
                throw null;
            }
            if (WobbleRenderer.tamperGuard3) {
                throw null;
            }
            WobbleRenderer.label = new TextureLocation(text);
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * Decodes bytes as a UTF-8-style form. Bytes below 0xC0 are taken as one char, 0xC0 to 0xDF
     * lead a two-byte sequence of 5 plus 6 bits, and higher bytes lead a three-byte sequence of 4
     * plus 6 plus 6 bits. For example, 0xC3 0xA9 gives (0x03<<6)|0x29 = 0xE9, and 0xE2 0x82 0xAC
     * gives 0x2000|0x80|0x2C = 0x20AC.
     */
    private static final strictfp String decodeText(final byte[] data) {
        int count = 0;
        final int length;
        // Sized to the byte count, which is enough because every char uses at least one byte;
        // count tracks how much of the array is filled.
        final char[] value = new char[length = data.length];
        int i = 0;
        while (i < length) {
            final int current = 0xFF & data[i];
            if (current < 0xC0) {
                value[count++] = (char)current;
                if (WobbleRenderer.tamperGuard3) {
                    throw null;
                }
            }
            else if (current < 0xE0) {
                final char high = (char)((char)(current & 0x1F) << 6);
                i++;
                value[count++] = (char)(high | (char)(data[i] & 0x3F));
                if (WobbleRenderer.tamperGuard3) {
                    throw null;
                }
            }
            else if (i < length - 2) {
                final char high = (char)((char)(current & 0x0F) << 12);
                i++;
                final char middle = (char)(high | (char)(data[i] & 0x3F) << 6);
                i++;
                value[count++] = (char)(middle | (char)(data[i] & 0x3F));
            }
            i++;
            if (WobbleRenderer.tamperGuard3) {
                throw null;
            }
        }
        return new String(value, 0, count);
    }
    
    public WobbleRenderer(final EntityRenderDispatcher dispatcher) {
        super(dispatcher);
        this.model = new CubeModel();
        // Shadow size field inherited from the superclass.
        this.shadowSize = 0.5f;
    }
    
    public strictfp void render(final Boat entity, final double x, final double y, final double z, final float yaw, final float partialTicks) {
        final String[] flags = FlowState.current();
        GlState.pushMatrix();
        GlState.translate((float)x, (float)y + 0.25f, (float)z);
        GlState.rotate(180.0f - yaw, 0.0f, 1.0f, 0.0f);
        // Both hit values are reduced by partialTicks, which moves them between ticks during a
        // frame.
        final float hitTime = entity.getTimeSinceHit() - partialTicks;
        float hitStrength = entity.getDamageWobble() - partialTicks;
        float scale;
        l1: {
            int cmp;
            l2: {
                l3: {
                    try {
                        cmp = hitStrength < 0.0f ? -1 : hitStrength == 0.0f ? 0 : 1;
                        if (flags != null) {
                            break l2;
                        }
                        if (cmp >= 0) {
                            break l3;
                        }
                    }
                    catch (FlowException exc) {
                        throw wrapException(exc);
                    }
                    if (WobbleRenderer.tamperGuard3) {
                        throw null;
                    }
                    // On the null-flags path, a negative hit strength is raised to 0 so that it
                    // cannot reverse the tilt.
                    hitStrength = 0.0f;
                }
                scale = hitTime;
                if (flags != null) {
                    break l1;
                }
                cmp = scale > 0.0f ? 1 : scale == 0.0f ? 0 : -1;
                if (WobbleRenderer.tamperGuard3) {
                    throw null;
                }
            }
            // Tilt is applied only when hitTime is positive. For example, hitTime 2, strength 5
            // and damage 4 give MathUtil.sin(2)*2*5/10*4 = 4*MathUtil.sin(2).
            if (cmp > 0) {
                try {
                    GlState.rotate(MathUtil.sin(hitTime) * hitTime * hitStrength / 10.0f * entity.getDamageTaken(), 1.0f, 0.0f, 0.0f);
                }
                catch (FlowException exc) {
                    throw wrapException(exc);
                }
                if (WobbleRenderer.tamperGuard3) {
                    throw null;
                }
            }
            scale = 0.75f;
        }
        // The two scale calls multiply to the identity, so 0.75 followed by 1/0.75 leaves the
        // model at its own size.
        GlState.scale(scale, scale, scale);
        GlState.scale(1.0f / scale, 1.0f / scale, 1.0f / scale);
        this.shouldRenderShadow(entity);
        GlState.scale(-1.0f, -1.0f, 1.0f);
        // 0.0625 is 1/16 and is passed to the model as its scale argument.
        this.model.render(entity, 0.0f, 0.0f, -0.1f, 0.0f, 0.0f, 0.0625f);
        GlState.popMatrix();
        // The superclass draws after popMatrix, so it sees none of the translation, rotation or
        // flips above.
        super.render(entity, x, y, z, yaw, partialTicks);
    }
    
    /**
     * Casting to the generic T lets a checked Throwable be thrown without declaring it. The
     * RuntimeException return type only lets callers write throw rethrow(t); the method never
     * returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable obj) throws T {
        throw (T)obj;
    }
}
