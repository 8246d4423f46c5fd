/*
 * Renders a living entity with an iron-golem-shaped model plus an overlay layer. It returns one
 * texture location for every entity, and that location is built once at class load. To build it, a
 * key is derived from a seed and used to DES-decrypt a byte string, and the result is decoded into
 * text. The render override adds a sideways sway while the limbs are swinging.
 */
package renderer;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import client.TextureLocation;
import __.EntityRenderDispatcher;
import game.IronGolemModel;
import game.OverlayRenderer;
import game.LivingEntity;
import __.ShapeRenderer;

public final class LabelRenderer extends ShapeRenderer {
    /**
     * Set once by the static initializer and returned by label for every entity.
     */
    private static transient TextureLocation cachedLabel;
    /**
     * Static initializers run in textual order, so this must be declared before the static block
     * that reads it.
     */
    private static transient long seed = Bootstrap2.combine(0x45cab01412c7fc08L ^ 0xbebdbae64130a0d1L,
            0x2fbfc42d78fe4c21L ^ 0xb44f961bbbb0ffa4L, MethodHandles.lookup().lookupClass())
            .update(0x1938e736979021c1L ^ 0x19383f1d67a44cbfL);

    static {
        try {
            long key = seed ^ (0xb479e3bb40bcbfc3L ^ 0xb479b87f47aa4f60L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // Spread the 64-bit key over eight bytes, most significant first.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Byte i takes bits 63-8i down to 56-8i, so i=1 yields the second most significant
                // byte.
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Uses a zero-filled eight-byte IV in CBC decrypt mode.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            String text = decode(cipher.doFinal(""
                    .getBytes("ISO-8859-1"))).intern();
            cachedLabel = new TextureLocation(text);
        } catch (Exception e) {
            // Any failure makes class initialization fail, so the class cannot be used afterwards.
            throw new ExceptionInInitializerError(e);
        }
    }

    public LabelRenderer(final EntityRenderDispatcher host) {
        super(host, new IronGolemModel(), 0.5F);
        addLayer(new OverlayRenderer(this));
    }

    @Override
    protected strictfp TextureLocation label(final LivingEntity entity) {
        return cachedLabel;
    }

    @Override
    protected strictfp void render(final LivingEntity entity, final float ageInTicks,
            final float yaw, final float partialTicks) {
        super.render(entity, ageInTicks, yaw, partialTicks);
        // The negated test also returns early when limbSwingAmount is NaN.
        if (!(entity.limbSwingAmount >= 0.01)) {
            return;
        }
        // Phase x becomes a triangle wave of amplitude 6.5 degrees when x is non-negative: x=0
        // gives (6.5-3.25)/3.25=1, so 6.5 degrees, and x=6.5 gives -6.5 degrees.
        float cycle = 13.0F;
        // Sway around the z axis following a triangle wave over the cycle.
        GlState.rotate(6.5F * ((Math.abs((entity.limbSwing
                - entity.limbSwingAmount * (1.0F - partialTicks) + 6.0F) % cycle - cycle * 0.5F) - cycle * 0.25F) / (cycle * 0.25F)), 0.0F,
                0.0F, 1.0F);
    }

    // Decodes a UTF-8 style byte sequence (one, two or three bytes per char) into a string.
    private static strictfp String decode(final byte[] bytes) {
        int p = 0;
        int length;
        char[] chars = new char[length = bytes.length];
        int index = 0;
        while (index < length) {
            int b;
            // Values below 192, including stray continuation bytes 128 to 191, map straight to one
            // char.
            if ((b = 0xFF & bytes[index]) < 192) {
                chars[p++] = (char) b;
            } else if (b < 224) {
                char high = (char) ((char) (b & 31) << 6);
                index++;
                char c = (char) (high | (char) (bytes[index] & 63));
                chars[p++] = c;
            } else if (index < length - 2) {
                char high = (char) ((char) (b & 15) << 12);
                index++;
                char middle = (char) (high | (char) (bytes[index] & 63) << 6);
                index++;
                char c = (char) (middle | (char) (bytes[index] & 63));
                chars[p++] = c;
            }
            index++;
        }
        // Multi-byte sequences yield one char each, so p can be smaller than the array length.
        return new String(chars, 0, p);
    }
}
