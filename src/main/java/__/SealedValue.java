/*
 * Holds a WeightedName entry made of a non-null string value, a weight, an inner WeightedName and
 * a mutable enabled flag. Equality and hashing depend only on the value. A static initializer
 * derives a key through Bootstrap2 and DES-decrypts a constant into the message the constructor
 * throws when the value is null.
 */
package __;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class SealedValue implements WeightedName {
    private transient WeightedName inner;
    private transient boolean enabled;
    private static transient String errorMessage;
    private static transient long classKey = Bootstrap2.combine(0xbca7ea7cff4e5a93L ^ 0xe930b8c4695c9c17L,
            0xa8efad60bb1e536eL ^ 0x50bffdb8afa7b630L, MethodHandles.lookup().lookupClass())
            .update(0x6621564b0357fd99L ^ 0x662128ae4fa47b40L);
    private transient String value;
    private transient double weight;

    static {
        try {
            // The class-wide key is XORed with a constant to give the 64 bits used as DES key
            // material.
            long key = classKey ^ (0x8c21f70f690737a8L ^ 0x8c21d9dc4685193dL);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // DES key bytes are the derived key in big-endian order
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then unsigned right by 56 isolates byte i, counting
                // from the most significant byte.
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The decrypted bytes pass through decodeChars and are interned, so the message is
            // computed once, when the class loads.
            errorMessage = decodeChars(cipher.doFinal(""
                    .getBytes("ISO-8859-1"))).intern();
        } catch (Throwable thrown) {
            // Any failure, including checked crypto exceptions, leaves through rethrow, which
            // makes class initialization fail.
            throw rethrow(thrown);
        }
    }

    @Override
    public strictfp String value() {
        return value;
    }

    protected SealedValue(WeightedName inner, String value, double weight) {
        this.inner = inner;
        this.value = value;
        this.weight = weight;
        // The fields are set before the check, but a null value still aborts construction, so no
        // instance is left holding a null value.
        if (value == null) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public WeightedName getInner() {
        return inner;
    }

    @Override
    public double getWeight() {
        return weight;
    }

    /**
     * Changes this instance in place and returns it, so it can be chained after construction.
     */
    public SealedValue withEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public boolean equals(Object o) {
        // Any WeightedName whose value() is equal matches, whatever its weight, inner entry or
        // enabled flag.
        if (o instanceof WeightedName) {
        } else {
            return false;
        }
        return (value.equals(((WeightedName) o).value()));
    }

    // Decodes one-, two- and three-byte character sequences.
    private static String decodeChars(byte[] bytes) {
        int len = 0;
        int length = bytes.length;
        char[] chars = new char[length];
        int i = 0;
        while (i < length) {
            int c = 255 & bytes[i];
            // Bytes below 192 become one char each, with no further decoding.
            if (c < 192) {
                chars[len++] = (char) c;
            } else if (c < 224) {
                char high = (char) ((char) (c & 31) << 6);
                i++;
                chars[len++] = (char) (high | (char) (bytes[i] & 63));
            } else if (i < length - 2) {
                char high = (char) ((char) (c & 15) << 12);
                i++;
                char mid = (char) (high | (char) (bytes[i] & 63) << 6);
                i++;
                chars[len++] = (char) (mid | (char) (bytes[i] & 63));
            }
            i++;
        }
        return new String(chars, 0, len);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
