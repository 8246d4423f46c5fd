/*
 * Defines a trigger that acts only on field elements that are neither hidden nor visible: it hides
 * the element, plays a sound named by a string resolved once when the class loads, and decrements
 * the shared context count. The static initializer derives an eight-byte DES key from a seed,
 * decrypts a constant, and decodes the bytes into an interned string held in a static field. The
 * two-element overload delegates to the target form with a null target, and the constructor sets
 * its single remaining use before calling the inherited trigger setup.
 */
package app;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DesTrigger extends Trigger {

    /**
     * Static initializers run in textual order, so this seed must be declared above the static
     * block that reads it.
     */
    private static long keySeed = Bootstrap2.combine(0x3a6577d76bca59a2L ^ 0x3d79b761fff31361L,
        0xc80ceb470199ccf7L ^ 0x569a047f14216a7eL, MethodHandles.lookup().lookupClass())
        .update(0x925f2b227d7f2aefL ^ 0x925f0019506ef87aL);

    // Decrypts the string constant with a DES key derived from the seed.
    static {
        try {
            byte[] $ENCRYPTED;
            long $KEY = keySeed ^ (0x1aab8a07e17c56deL ^ 0x1aabe869c3537889L);
            ($ENCRYPTED = new byte[]
                { 0, 0, 0, 0, 0, 0, 0, 0 })[0] = (byte) ($KEY >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then unsigned right by 56 isolates byte i in big-endian
                // order; for example, i = 1 yields bits 48 to 55 of the key.
                $ENCRYPTED[i] = (byte) ($KEY << (i * 8) >>> 56);
            }
            Cipher decrypter = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // Mode 2 is Cipher.DECRYPT_MODE, and the CBC initialisation vector is eight zero
            // bytes.
            decrypter.init(2, SecretKeyFactory.getInstance("DES").
                generateSecret(new DESKeySpec($ENCRYPTED)), new IvParameterSpec(new byte[8]));
            decryptedKey = decodeBytes(decrypter.doFinal("".getBytes("ISO-8859-1"))).
                intern();
        } catch (final Throwable rethrow) {
            // Any non-Error throwable leaving a static initializer surfaces as
            // ExceptionInInitializerError, and the class becomes unusable.
            throw sneakyRethrow(rethrow);
        }
    }

    // Decodes one-, two- and three-byte sequences in a UTF-8 like scheme.
    private static final String decodeBytes(final byte[] bytes) {
        int pos = 0;
        // Every char consumes at least one byte, so the byte count bounds the output; pos counts
        // the chars actually written.
        char[] arr = new char[bytes.length];
        for (int i = 0; i < arr.length; i++) {
            int b = bytes[i] & 255;
            switch (b >> 4) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:

                    arr[pos++] = (char) b;
                    break;
                case 12:
                case 13:

                    // The two-byte form joins five low bits with six continuation bits; for
                    // example, 0xC3 0xA9 gives (3 << 6) | 0x29 = 0xE9.
                    arr[pos++] = (char) (
                        (b & 31) << 6 | bytes[++i] & 63);
                    break;
                case 14:
                case 15:

                    // With fewer than two bytes left, the lead byte is dropped without consuming
                    // anything, and the following bytes are handled on later iterations.
                    if (i < arr.length - 2) {
                        arr[pos++] = (char) (
                            (b & 15) << 12 | (bytes[++i] & 63) << 6 | (bytes[++i] & 63) << 0);
                    }
                    break;
            }

        }

        return new String(arr, 0, pos);
    }

    /**
     * T is erased, so the cast does nothing and the original throwable propagates unchanged; the
     * declared return type lets callers write "throw sneakyRethrow(...)".
     */
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * The assignment comes from the static block above; an initializer added here would run later
     * and overwrite the decrypted value.
     */
    private static String decryptedKey;

    @Override public boolean trigger(final Context context, final Target target,
        final Element element) {
        if (element instanceof FieldElement) {
            FieldElement fe = (FieldElement) element;
            // The element is changed only when both flags are false; afterwards isHidden is true,
            // so a repeat call on the same element neither plays the sound again nor lowers the
            // count again.
            if (!fe.isHidden() && !fe.isVisible()) {
                fe.setHidden(true);
                fe.sound.playSound(fe, decryptedKey, 0.5F, 1.0F);
                context.count--;
            }
            // Any FieldElement yields true, whether or not its state changed.
            return true;
        }
        return false;
    }

    @Override public boolean trigger(final Context context, final Element element,
        final Element element2) {
        // element2 is ignored, and this overload returns true even when the element is not a
        // FieldElement.
        trigger(context, (Target) null, element);
        return true;
    }

    public DesTrigger() {
        remaining = 1;
        trigger(Constants.DEFAULT);
    }

}
