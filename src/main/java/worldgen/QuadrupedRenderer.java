/*
 * Draws the quadruped model for a Creeper, adds a charge layer on top, and changes the model's
 * size and tint as the creeper swells. The base renderer's hooks cast to Creeper and route into
 * scale, which stretches the model, and getOverlayColor, which returns a flashing white tint; both
 * read the same swell progress. The texture location is built once in the static initializer by
 * decrypting a byte string with DES and decoding the result, and every creeper shares it. Each
 * hook casts its argument, so passing any other entity type throws a ClassCastException.
 */
package worldgen;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import client.TextureLocation;
import __.EntityRenderDispatcher;
import __.ShapeRenderer;
import game.LivingEntity;
import __.MathUtil;
import __.Entity;
import game.Creeper;
import client.ChargeLayer;

public final class QuadrupedRenderer extends ShapeRenderer {

    /**
     * Class-level seed combined from constants and this class; the static initializer and
     * getOverlayColor each derive their own key from it by XOR.
     */
    private static transient long key = Bootstrap2.combine(0xf79ba11e537a49ffL ^ 0x834b7aa3be764c56L, 0xc0725c24795261d9L ^ 0xdb518a5ba4229557L, MethodHandles.lookup().lookupClass()).update(0xddbb8fe404cfe0L ^ 0xdd48478a8b8e2aL);
    private static TextureLocation constant;

    public QuadrupedRenderer(final EntityRenderDispatcher context) {
        super(context, new QuadrupedModel(), 0.5f);
        this.addLayer(new ChargeLayer(this));
    }

    protected void scale(final Creeper entity, final float partialTick) {
            final float swell = entity.getSwellProgress(partialTick);
            // Wobble is a small oscillation whose size grows with swell, so it equals 1 at swell
            // 0.
            final float wobble = 1.0f + MathUtil.sin(swell * 100.0f) * swell * 0.01f;
            float clamped = MathUtil.clamp(swell, 0.0f, 1.0f);
            // Squaring twice raises the clamped swell to the fourth power, so growth stays small
            // until the end: 0.5 becomes 0.0625, while 1 stays 1.
            clamped *= clamped;
            clamped *= clamped;
            // Width and depth grow by up to 40% and height by up to 10%. The wobble multiplies one
            // and divides the other, so at swell 0.5 the factors are 1.025 times the wobble and
            // 1.00625 divided by it.
            final float horizontal = (1.0f + clamped * 0.4f) * wobble;
            final float vertical = (1.0f + clamped * 0.1f) / wobble;
            GlState.scale(horizontal, vertical, horizontal);
    }

    @Override
    protected void preRenderScale(final LivingEntity entity, final float partialTick) {
        this.scale((Creeper) entity, partialTick);
    }

    protected int getOverlayColor(final Creeper entity, final float brightness, final float partialTick) {
    long key = QuadrupedRenderer.key ^ 0xfa7df6e06eed9f8dL ^ 0xfa7dda8caf6671cfL;
    String[] flags = FlowState.current();
    final float swell = entity.getSwellProgress(partialTick);
    // Parity of the swell in tenths picks the flash phase: swell 0.75 gives 7 and so 1, while
    // swell 0.85 gives 8 and so 0.
    int n = (int) (swell * 10.0f) % 2;
    if (flags == null) {
            // Flash only on every other step of the swell
            if (n == 0) {
                    if (disabled19) throw null;
                    return 0;
            }

            // Alpha rises with swell: at 0.75 it is (int)(0.75 * 0.2 * 255) = 38.
            n = (int) (swell * 0.2f * 255.0f);
    }

    // Packs the clamped alpha into the top byte with full white in the low 24 bits, so 38 gives
    // 0x26FFFFFF.
    return MathUtil.clampInt(n, 0, 255) << 24 | 0xFFFFFF;
    }

    @Override
    protected int getColorMultiplier(final LivingEntity entity, final float brightness, final float partialTick) {
        return this.getOverlayColor((Creeper) entity, brightness, partialTick);
    }

    protected TextureLocation getTextureLocation(final Creeper entity) {
        // Returns the one location set in the static initializer, the same for every creeper.
        return constant;
    }

    @Override
    protected TextureLocation getEntityTexture(final Entity entity) {
        return this.getTextureLocation((Creeper) entity);
    }

    public static transient boolean disabled19;

    static {
        try {
                final long key = QuadrupedRenderer.key ^ 0x4a68e0c0c6da956eL ^ 0x4a688af545201756L;
        // Decryption uses DES in CBC mode with PKCS5 padding and an IV of eight zero bytes.
        final Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
        final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // DES key bytes are the derived long, most significant byte first
        final byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (key >>> 56);
        for (int n = 1; n < 8; n++) {
            // Shifting left by n bytes and then right by 56 moves byte n to the low end and drops
            // the rest; the cast keeps those 8 bits.
            keyBytes[n] = (byte) (key << n * 8 >>> 56);
            if (disabled19) throw null;
        }
        instance.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        if (disabled19) throw null;
        // The decrypted bytes go through the modified UTF-8 decoder, and the string is interned
        // before it becomes the texture path.
        final String texturePath = decodeBytes22(instance.doFinal("".getBytes("ISO-8859-1"))).intern();
        if (disabled19) throw null;
        constant = new TextureLocation(texturePath);
        } catch (Throwable t) { throw rethrow(t); }
    }

    /**
     * The cast to the type parameter is unchecked, so the original throwable is thrown unchanged,
     * without being wrapped or declared. The RuntimeException return type only lets callers write
     * throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T)t; }

        // Decodes modified UTF-8 bytes into a string
        private static final strictfp String decodeBytes22(byte[] b) {
            int bl = b.length;
            int i = 0;
            // An array as long as the input is enough, because every char consumes at least one
            // byte.
            char[] temp = new char[bl];
            int j = 0;
            while (j < bl) {
                int b2;
                // Bytes below 0xC0 map straight to one char, including 0x80 to 0xBF.
                if ((b2 = b[j] & 0xFF) < 0xC0) {
                    temp[i++] = (char) b2;
                    if (disabled19) throw null;
                } else if (b2 < 0xE0) {
                    // Two-byte form takes 5 bits from the lead byte and 6 from the next, so C3 A9
                    // gives 0x03 << 6 | 0x29 = 0xE9.
                    temp[i++] = (char) ((char) (b2 & 0x1F) << 6 | (char) (b[++j] & 0x3F));
                    if (disabled19) throw null;
                } else if (j < bl - 2) {
                    // Three-byte form needs two more bytes after the lead, so E2 82 AC yields
                    // 0x20AC. A lead byte with fewer than two bytes after it adds no char.
                    temp[i++] = (char) ((char) (b2 & 0x0F) << 12 | (char) (b[++j] & 0x3F) << 6 | (char) (b[++j] & 0x3F));
                }

                ++j;
                if (disabled19) throw null;
            }

            // Only the first i chars were filled, so the string is cut to that length.
            return new String(temp, 0, i);
        }
}
