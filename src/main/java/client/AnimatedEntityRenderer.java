/*
 * Renders Wanderer entities through ShapeRenderer, supplying one shared TextureLocation built once
 * and an animation value taken from interpolated entity fields. The static block derives a 64-bit
 * seed through Bootstrap2, spreads it into a DES key, decrypts a byte string, converts the result
 * to text with bytesToString and interns it as the texture path. Both overridden hooks cast their
 * argument to Wanderer, so any other entity type fails with ClassCastException. A failure during
 * class setup is rethrown unchanged through sneakyThrow and aborts class initialization.
 */
package client;
import __.ShapeRenderer;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import __.ModelBase;
import __.EntityRenderDispatcher;
import __.Entity;
import game.LivingEntity;
import __.MathUtil;
import worldgen.Wanderer;

public final class AnimatedEntityRenderer extends ShapeRenderer {
    /**
     * Shared by every renderer of this class; resolveValue hands it out for any entity.
     */
    private static transient TextureLocation instance;
    /**
     * The shown code only reads this flag; when it is set, each check throws a
     * NullPointerException through throw null.
     */
    public static transient boolean tamperGuard;

    // Decrypts the resource path and creates the shared resource id.
    static {
        try {
            // The Bootstrap2 result is tied to this class through the lookup, passed through
            // update and masked with a constant; its bytes become the DES key below.
            long seedValue = Bootstrap2.combine(0x7a1168994063270eL ^ 0xa9925eeb7a7f9191L, 0xb0e56b7df5637b9cL ^ 0x1a3c305f2b6dc033L,
                    MethodHandles.lookup().lookupClass()).update(0x18d9e4d0bf713369L ^ 0x18d9a02f2d404040L)
                    ^ (0xd74bcd74dc980f89L ^ 0xd74bd86c95e09074L);
            Cipher cipherAlias;
            Cipher cipher = cipherAlias = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = (int) ((long) -1139927100 ^ -1139927098);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // DESKeySpec reads the first eight bytes of this array, so it must be at least that
            // long or key creation throws.
            byte[] keyBytes = new byte[(int) ((long) 1326947146 ^ 1326947138)];
            keyBytes[(int) ((long) -470415623 ^ -470415623)] = (byte) (int) (seedValue >>> (int) ((long) -238335489 ^ -238335545));
            int index = (int) ((long) 18884799 ^ 18884798);
            while (index < (int) ((long) -1465611994 ^ -1465611986)) {
                // Each pass shifts the seed left by index times a fixed step and then right by a
                // fixed amount, so each index takes a different slice of the seed.
                keyBytes[index] = (byte) (int) (seedValue << index * (int) ((long) -927478601 ^ -927478593)
                        >>> (int) ((long) -228445387 ^ -228445427));
                index++;
                if (tamperGuard) {
                    throw null;
                }
            }
            // The IV array is freshly allocated with fixed contents, so decryption gives the same
            // result on every run for the same key.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) -511761877 ^ -511761885)]));
            int unusedInt = (int) ((long) 1664466943 ^ -1664466944);
            if (tamperGuard) {
                throw null;
            }
            // ISO-8859-1 maps each char to exactly one byte, so the literal reaches the cipher
            // unchanged; intern makes equal strings share this instance.
            String decoded = bytesToString(cipherAlias.doFinal(""
                    .getBytes("ISO-8859-1"))).intern();
            if (tamperGuard) {
                throw null;
            }
            String decodedValue = decoded;
            if (tamperGuard) {
                throw null;
            }
            // Reached only if decryption and the padding check succeed; otherwise instance stays
            // unset and class initialization fails.
            instance = new TextureLocation(decodedValue);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    protected strictfp float interpolate(final LivingEntity input, final float f) {
        return interpolateValue((Wanderer) input, f);
    }

    @Override
    protected strictfp TextureLocation resolve(final Entity input) {
        // The cast serves only the signature; resolveValue ignores the entity.
        return resolveValue((Wanderer) input);
    }

    // Interpolates phase and amplitude by the partial tick and scales the shifted wave.
    protected strictfp float interpolateValue(final Wanderer input, final float f) {
        // Linear blend by the partial tick: prevDistance 2, distance 4 and f 0.5 give 3.
        float fx = input.prevDistance + (input.distance - input.prevDistance) * f;
        float fy = input.prevBob + (input.bobAmount - input.prevBob) * f;
        // The wave value plus one is scaled by the blended amplitude, so a wave value of 0 with fy
        // 0.5 returns 0.5.
        return (MathUtil.sin(fx) + 1.0F) * fy;
    }

    // Decodes modified UTF-8 bytes into a string.
    private static final strictfp String bytesToString(final byte[] bs) {
        // j counts chars written and falls behind k whenever a multi-byte sequence collapses into
        // one char.
        int j = (int) ((long) 2084056010 ^ 2084056010);
        int length;
        // Decoding never yields more chars than input bytes, so the input length bounds the
        // output.
        char[] chars = new char[length = bs.length];
        int k = (int) ((long) 264884080 ^ 264884080);
        while (k < length) {
            int v;
            // The masked lead byte is compared with two bounds to choose a one-, two- or
            // three-byte sequence.
            if ((v = (int) ((long) 1934689595 ^ 1934689732) & bs[k]) < (int) ((long) -90553570 ^ -90553378)) {
                chars[j++] = (char) v;
                if (tamperGuard) {
                    throw null;
                }
            } else if (v < (int) ((long) -1966181351 ^ -1966181127)) {
                char hi = (char) ((char) (v & (int) ((long) -1814943268 ^ -1814943293))
                        << (int) ((long) 108553486 ^ 108553480));
                // A two-byte lead also consumes the next byte; if the lead is the last byte,
                // reading bs[k] throws ArrayIndexOutOfBoundsException.
                k++;
                char mid = (char) (hi | (char) (bs[k] & (int) ((long) -298436596 ^ -298436557)));
                chars[j++] = mid;
                if (tamperGuard) {
                    throw null;
                }
            } else if (k < length - (int) ((long) -1529157527 ^ -1529157525)) {
                char hi = (char) ((char) (v & (int) ((long) -2026253315 ^ -2026253326))
                        << (int) ((long) -768417665 ^ -768417677));
                k++;
                char mid = (char) (hi | (char) (bs[k] & (int) ((long) -1834207592 ^ -1834207577))
                        << (int) ((long) 585934491 ^ 585934493));
                k++;
                char lo = (char) (mid | (char) (bs[k] & (int) ((long) -1916628572 ^ -1916628581)));
                chars[j++] = lo;
            }
            k++;
            if (tamperGuard) {
                throw null;
            }
        }
        // Only the first j chars are kept, dropping the unused tail of the array.
        return new String(chars, (int) ((long) 1347013323 ^ 1347013323), j);
    }

    protected strictfp TextureLocation resolveValue(final Wanderer input) {
        return instance;
    }

    public AnimatedEntityRenderer(final EntityRenderDispatcher base, final ModelBase other, final float factor) {
        super(base, other, factor);
    }

    /**
     * The unchecked cast lets a checked exception leave without a throws clause; the declared
     * return value is never produced.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
