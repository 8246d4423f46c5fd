/*
 * Renders creatures with a spider model and an eyes layer, using one shared texture whose path is
 * decrypted once in the static initializer. The key for that step comes from Bootstrap2 at class
 * load and is split into eight bytes for a DES/CBC decryption. The output goes through
 * decodeModifiedUtf8 to become the TextureLocation. The base-class overrides cast their argument
 * to Creature and forward to the Creature overloads.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.TextureLocation;
import __.EntityRenderDispatcher;
import __.ShapeRenderer;
import __.Entity;
import __.SpiderModel;

public class DeathFlipRenderer extends ShapeRenderer
{
    /**
     * Set once by the static initializer and shared by every instance.
     */
    private static transient TextureLocation texture;
    public static transient boolean enabled;
    
    static {
        try {
            // The 64-bit key material comes from Bootstrap2, keyed to this class through the
            // lookup, then mixed with a constant.
            final long n = Bootstrap2.combine(0xe2063331666d3c91L ^ 0xdce6970d60c172a4L, 0x767db9c5aea04860L ^ 0xa05def725150149L, MethodHandles.lookup().lookupClass()).update(0x7d8dbaecb2a4aa8fL ^ 0x7d8d6599d38d6bc3L) ^ (0x9e7f508ad6a43b63L ^ 0x9e7f60d8cbf5d9c5L);
            final Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int n2 = 2;
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance("DES");
            // the DES key is the eight bytes of the runtime value, high byte first
            final byte[] key = new byte[8];
            key[0] = (byte)(n >>> 56);
            for (int i = 1; i < 8; ++i) {
                // Shifting left by i bytes and then right by 56 isolates byte i counted from the
                // top, so n = 0x0102030405060708 gives the key 01 02 03 04 05 06 07 08.
                key[i] = (byte)(n << i * 8 >>> 56);
                if (DeathFlipRenderer.enabled) {
                    throw null;
                }
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, so the same key
            // always gives the same output.
            instance.init(n2, instance2.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            final int n3 = -1;
            if (DeathFlipRenderer.enabled) {
                throw null;
            }
            String intern = decodeModifiedUtf8(instance.doFinal("".getBytes("ISO-8859-1"))).intern();
            if (DeathFlipRenderer.enabled) {
                throw null;
            }
            intern = intern;
            if (DeathFlipRenderer.enabled) {
                throw null;
            }
            DeathFlipRenderer.texture = new TextureLocation((String)intern);
        }
        catch (Throwable t) {
            // Any failure here makes class initialization fail, so later uses of the class fail as
            // well.
            throw rethrow(t);
        }
    }
    
    @Override
    protected strictfp float getDeathRotation(final LivingEntity entity) {
        // The cast selects the Creature overload; a LivingEntity that is not a Creature throws
        // ClassCastException.
        return this.getDeathRotation((Creature)entity);
    }
    
    protected strictfp float getDeathRotation(final Creature entity) {
        // A fixed angle for every creature, whatever the entity's state.
        return 180.0f;
    }
    
    /**
     * Produces at most one char per input byte, so a char array sized to the input length always
     * fits.
     */
    private static final strictfp String decodeModifiedUtf8(final byte[] array) {
        int offset = 0;
        final int length = array.length;
        final char[] chars = new char[length];
        for (int n = 0; n < length; ++n) {
            final int b = 255 & array[n];
            if (b < 192) {
                chars[offset++] = (char)b;
                if (DeathFlipRenderer.enabled) {
                    throw null;
                }
            }
            else if (b < 224) {
                // Two-byte form: five bits come from the lead byte and six from the next, so 0xC3
                // 0xA9 gives (3 << 6) | 0x29 = 0xE9.
                final char high = (char)((char)(b & 31) << 6);
                ++n;
                chars[offset++] = (char)(high | (char)(array[n] & 63));
                if (DeathFlipRenderer.enabled) {
                    throw null;
                }
            }
            else if (n < length - 2) {
                final char high = (char)((char)(b & 15) << 12);
                ++n;
                final char middle = (char)(high | (char)(array[n] & 63) << 6);
                ++n;
                chars[offset++] = (char)(middle | (char)(array[n] & 63));
            }
            if (DeathFlipRenderer.enabled) {
                throw null;
            }
        }
        return new String(chars, 0, offset);
    }
    
    protected strictfp TextureLocation getTexture(final Creature entity) {
        return DeathFlipRenderer.texture;
    }
    
    public DeathFlipRenderer(final EntityRenderDispatcher renderManager) {
        super(renderManager, new SpiderModel(), 1.0f);
        this.addLayer(new EyesLayer(this));
    }
    
    @Override
    protected strictfp TextureLocation getEntityTexture(final Entity entity) {
        // Uses the same cast-and-forward pattern, so every creature resolves to the shared
        // texture.
        return this.getTexture((Creature)entity);
    }
    
    /**
     * The unchecked cast to T lets any Throwable, checked ones included, escape undeclared and
     * unwrapped. The return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T)thrown;
    }
}
