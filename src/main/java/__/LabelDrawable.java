/*
 * A render layer that draws an extra textured model over a pig. The texture location is built once
 * in the static initializer from a decrypted, decoded string. Each draw binds that texture, copies
 * the renderer's main model into a Border model, and renders it for the pig.
 */
package __;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.TextureLocation;
import client.EntityLayer;
import client.PigRenderer;
import game.LivingEntity;
import game.Pig;

public final class LabelDrawable implements EntityLayer {

    public static transient boolean sentinel;
    private static transient long stringKey = Bootstrap2.combine(0xa7909b92cc039fedL ^ 0xeb68e6b6c2902c91L, 0x84cbd0b53c25e1d3L ^ 0x178f5ffcb6780badL, MethodHandles.lookup().lookupClass())
            .update(0xeb0759fb24c3a882L ^ 0xeb07792c438ad00fL);

    /**
     * Builds an 8-byte DES key from the long, high byte first, then decrypts in CBC mode with
     * PKCS5 padding. Any failure is rethrown unchanged.
     */
    private static final strictfp byte[] decrypt(long key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

            DESKeySpec desKeySpec = new DESKeySpec(new byte[] {(byte) (key >>> 56), (byte) (key << 8 >>> 56), (byte) (key << 16 >>> 56), (byte) (key << 24 >>> 56), (byte) (key << 32 >>> 56), (byte) (key << 40 >>> 56), (byte) (key << 48 >>> 56), (byte) (key << 56 >>> 56)});
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);

            cipher.init(2, SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec), iv);

            return cipher.doFinal("".getBytes("ISO-8859-1"));
        }
        catch (Throwable UnhandledThrowable) {
            throw rethrow(UnhandledThrowable);
        }
    }

    /**
     * Turns UTF-8 style bytes into a String, one char per one-, two- or three-byte sequence. A
     * three-byte lead followed by fewer than two bytes is dropped.
     */
    private static final strictfp String decodeString(byte[] buffer) {
        int outputIndex = 0;
        int ascii;
        int length = buffer.length;
        char[] output = new char[length];

        for (int index = 0; index < length; index++) {
            ascii = buffer[index] & 0xff;

            if (ascii < 0xc0) {
                output[outputIndex++] = (char) ascii;
            } else if (ascii < 0xe0) {
                output[outputIndex++] = (char) (((ascii & 0x1f) << 6) | (buffer[++index] & 0x3f));
            } else if (index < length - 2) {
                output[outputIndex++] = (char) (((ascii & 0xf) << 12) | ((buffer[++index] & 0x3f) << 6) | (buffer[++index] & 0x3f));
            }
        }

        return new String(output, 0, outputIndex);
    }

    private static transient TextureLocation identifier;

    private transient PigRenderer source;
    /**
     * A single model instance reused across every draw; its state is overwritten on each call.
     */
    private transient Border builder = new Border(0.5f);

    private static final strictfp FlowException unwrap(final FlowException failure) {
        return failure;
    }

    static {
        identifier = new TextureLocation(decodeString(decrypt(stringKey ^ (0x8f6b610a549966b7L ^ 0x8f6b634ba667b7b4L))).intern());
    }

    @Override
    public strictfp boolean isAnimated() {
        return false;
    }

    public LabelDrawable(PigRenderer source) {
        this.source = source;
    }

    @Override
    public strictfp void draw(LivingEntity location, float x, float y, float r1, float g1, float b1, float scale, float alpha) {
        // The cast means this layer only accepts Pig instances; any other entity raises
        // ClassCastException.
        draw((Pig) location, x, y, r1, g1, b1, scale, alpha);
    }

    public strictfp void draw(Pig canvas, float x, float y, float r1, float g1, float b1, float scale, float alpha) {
        // A pig whose isEnabled is false gets nothing drawn and binds no texture.
        if (!canvas.isEnabled()) return;

        this.source.bindTexture(identifier);
        // This must come before render: builder is shared across calls, so it takes the main
        // model's current state before each render.
        this.builder.copyFrom(source.getMainModel());
        this.builder.render(canvas, x, y, g1, b1, scale, alpha);
    }

    /**
     * Throws the given Throwable as is, checked or not, since the cast to T is erased at runtime.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
