/*
 * A SoundType subclass whose firstText returns one string decrypted once in the static
 * initializer. The initializer derives seed19 through Bootstrap2, turns a value derived from it
 * into a DES key, decrypts an embedded ciphertext with DES/CBC/PKCS5Padding and a zero IV, and
 * interns the decoded result in text.
 */
package __;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.SoundType;

final class StringTableTwo extends SoundType
{
    /**
     * Assigned only by the static initializer, so firstText returns the same interned string on
     * every call.
     */
    private static transient String text;
    private static transient long seed19;
    
    @Override
    public strictfp String firstText() {
        final long lng = StringTableTwo.seed19 ^ (0x37d2737083e905c4L ^ 0x37d208c6211f66f1L);
        return StringTableTwo.text;
    }
    
    StringTableTwo(final String name, final float n, final float n2) {
        super(name, n, n2);
    }
    
    /**
     * When set, each guarded step raises a NullPointerException through throw null.
     */
    public static transient boolean tripwire;
    
    /**
     * Rethrows any Throwable without declaring it, since T is inferred as an unchecked type at the
     * call site.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T)t;
    }
    
    
    static {
        StringTableTwo.seed19 = Bootstrap2.combine((0x8cd534fd6f175531L ^ 0x80ecee16003b0739L), (0x75ff03d8fff5fa24L ^ 0x65995f11381c88c9L), MethodHandles.lookup().lookupClass()).update(0x8e22b9c523e0b2b0L ^ 0x8e2276cce35e671cL);
        try {
            final long lng = StringTableTwo.seed19 ^ (0x8a1be76ee01dfa92L ^ 0x8a1bb7b9c806b414L);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // DES key bytes are taken from the seed, highest byte first
            final byte[] array = new byte[(int)1807159943L ^ 1807159951];
            array[0] = (byte)(lng >>> ((int)418110301L ^ 418110309));
            for (int i = 1; i < 8; ++i) {
                // Byte i is moved to the top by the left shift and brought down by the shift of
                // 56, so for i = 1 the second-highest byte of lng is kept.
                array[i] = (byte)(lng << i * 8 >>> 56);
                if (StringTableTwo.tripwire) {
                    throw null;
                }
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an IV of eight zero bytes.
            cipher.init(2, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            final int n2 = 1304990699 ^ -1304990700;
            if (StringTableTwo.tripwire) {
                throw null;
            }
            // ISO-8859-1 turns each stored char into exactly one byte, which keeps the ciphertext
            // bytes intact for doFinal.
            final String intern = decodeChars(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
            if (StringTableTwo.tripwire) {
                throw null;
            }
            StringTableTwo.text = intern;
            if (StringTableTwo.tripwire) {
                throw null;
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    // decodes modified UTF-8 bytes into a string
    private static final strictfp String decodeChars(final byte[] array) {
        int n = 0;
        final char[] value = new char[array.length];
        for (int i = 0; i < value.length; ++i) {
            final int n2 = array[i] & 255;
            decoded: {
                // Bytes below 192 are copied as single chars.
                if (n2 < 192) {
                    value[n++] = (char)n2;
                }
                else {
                    if (n2 < 224) {
                        value[n++] = (char)((char)(n2 & 31) << 6 | (char)(array[++i] & 63));
                        break decoded;
                    }
                    // A three-byte sequence is decoded only when two bytes follow, otherwise its
                    // lead byte is skipped.
                    if (i < array.length - 2) {
                        value[n++] = (char)((char)(n2 & 15) << 12 | (char)(array[++i] & 63) << 6 | (char)(array[++i] & 63));
                    }
                }
            }
            if (StringTableTwo.tripwire) {
                throw null;
            }
        }
        return new String(value, 0, n);
    }
    
}
