/*
 * A CommandException whose no-argument constructor uses a message recovered once, in the static
 * initializer, by DES/CBC decryption of a string literal whose plaintext bytes decodeBytes turns
 * into characters. The DES key bytes come from a seed derived from key, which Bootstrap2 builds
 * from constants and this class. The two-argument constructor passes a message and arguments
 * straight to CommandException. Any failure during initialization is rethrown through sneakyThrow,
 * and when halted is set, throw null aborts the initializer or the decoder with a
 * NullPointerException.
 */
package client;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.CommandException;

public final class PresetFormattedMessage extends CommandException {
    /**
     * Static fields initialize in textual order, so key must stay declared before the static block
     * that reads it.
     */
    private static transient long key = Bootstrap2.combine(
                    0xd8f29ec27f0ed1e6L
                            ^ 0x74e2b6c4b837fe4cL,
                    0x19afcca5bdeafaa1L
                            ^ 0xa6ae99703dcfa8e0L,
                    MethodHandles
                            .lookup().lookupClass())
            .update(0x1aeda1ed1bbddbaL
                    ^ 0x1aeb659ff1d155eL);
    /**
     * Assigned only by the static initializer and used as the message of the no-argument
     * constructor.
     */
    private static transient String defaultMessage;
    public static transient boolean halted;

    // Deciphers the default message
    static {
        try {
            long seed = key
                    ^ (0x8608c79618c0a37bL
                            ^ 0x8608e3b6afe80d8aL);
            Cipher cipher = Cipher
                    .getInstance("DES/CBC/PKCS5Padding");
            // Evaluates to 2, the value of Cipher.DECRYPT_MODE, which is passed to init below.
            int mode = (int) ((long) 358755496
                    ^ 358755498);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory
                    .getInstance("DES");
            // Eight bytes, the length DESKeySpec reads as a DES key.
            byte[] bytes = new byte[(int) ((long) -1838354636
                    ^ -1838354628)];
            // Byte 0 takes the top eight bits of seed, because the shift evaluates to 56.
            bytes[(int) ((long) 1427126370
                    ^ 1427126370)] = (byte) (seed
                            >>> (int) ((long) -1227786795
                                    ^ -1227786771));

            // For i from 1 to 7, a left shift of 8*i and then an unsigned right shift of 56 keep
            // byte i counted from the top. The array therefore holds seed in big-endian order; for
            // example, i = 1 takes bits 55..48.
            for (int i = (int) ((long) -249502027
                    ^ -249502028); i < (int) ((long) 738700422
                            ^ 738700430); i++) {
                bytes[i] = (byte) (seed
                        << i * (int) ((long) -1155981522
                                ^ -1155981530)
                        >>> (int) ((long) 955023767
                                ^ 955023791));
                if (halted)
                    throw null;
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(bytes));
            // Eight zero bytes serve as the CBC IV, matching the DES block size.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(
                    new byte[(int) ((long) -1638943701
                            ^ -1638943709)]);
            cipher.init(mode, secretKey, ivParameterSpec);

            int mode1 = (int) ((long) -1884633815
                    ^ 1884633814);

            if (halted)
                throw null;
            // ISO-8859-1 maps each char of the literal to one byte, so the ciphertext bytes
            // survive being stored as a String. doFinal removes the PKCS5 padding, and intern
            // shares the result with equal strings.
            String string = decodeBytes(
                    cipher.doFinal(
                            "".getBytes(
                                    "ISO-8859-1")))
                            .intern();
            if (halted)
                throw null;
            defaultMessage = string;
            if (halted)
                throw null;
        } catch (Throwable thrown) {
            // Checked crypto exceptions, and the NullPointerException from throw null, leave the
            // initializer unwrapped by this code.
            throw sneakyThrow(thrown);
        }
    }

    public PresetFormattedMessage(final String string, final Object[] args) {
        super(string, args);
    }

    public PresetFormattedMessage() {
        // The argument array has length 0, so defaultMessage is used without format arguments.
        this(defaultMessage,
                new Object[(int) ((long) 230969043
                        ^ (long) 230969043)]);
    }

    // Turns one-, two- and three-byte sequences back into characters
    private static final strictfp String decodeBytes(
            byte[] bytes) {
        // count tracks the chars written; chars is sized to the byte count because each char
        // consumes at least one byte.
        int count = (int) ((long) -574072634
                ^ (long) -574072634);
        int length;
        char[] chars = new char[length = bytes.length];
        int index = (int) ((long) 1305157202
                ^ (long) 1305157202);

        while (index < length) {
            int value;
            // Masking with 0xFF gives 0..255, and any value below 0xC0 (192), including
            // 0x80..0xBF, becomes a char directly.
            if ((value = (int) ((long) -2003059092
                    ^ -2003059053) & bytes[index]) < (int) ((long) -1889911514
                            ^ -1889911322)) {
                chars[count++] = (char) value;
                if (halted)
                    throw null;
            } else if (value < (int) ((long) -1626683871
                    ^ -1626683711)) {
                // For lead bytes 0xC0..0xDF, the low 5 bits shifted left by 6 join the low 6 bits
                // of the next byte. For example, 0xC3 0xA9 gives 0x03<<6 | 0x29 = 0xE9.
                char high = (char) ((char) (value & (int) ((long) 227472153
                        ^ 227472134))
                        << (int) ((long) 635947981
                                ^ 635947979));
                index++;
                char combined = (char) (high
                        | (char) (bytes[index] & (int) ((long) 547659166
                                ^ 547659169)));
                chars[count++] = combined;
                if (halted)
                    throw null;
            } else if (index < length - (int) ((long) 1448294623
                    ^ 1448294621)) {
                // For lead bytes 0xE0 and above with at least two bytes after them, the low 4 bits
                // are shifted left by 12, the next byte's low 6 bits by 6, and the third byte's
                // low 6 bits fill the bottom. Such a lead byte with fewer than two bytes after it
                // produces no char.
                char high = (char) ((char) (value & (int) ((long) 1251223616
                        ^ 1251223631))
                        << (int) ((long) 1927802397
                                ^ 1927802385));
                index++;
                char middle = (char) (high
                        | (char) (bytes[index] & (int) ((long) 1360689278
                                ^ 1360689217))
                                << (int) ((long) -2110899234
                                        ^ -2110899240));
                index++;
                char combined = (char) (middle
                        | (char) (bytes[index] & (int) ((long) -180037951
                                ^ -180037890)));
                chars[count++] = combined;
            }
            // Steps past the last byte consumed by whichever branch ran.
            index++;
            if (halted)
                throw null;
        }

        // Only the first count chars are kept, since multi-byte sequences leave the tail of the
        // array unused.
        return new String(chars, (int) ((long) 567115439
                ^ 567115439), count);
    }

    /**
     * The cast to T lets a checked Throwable escape without a throws clause. The RuntimeException
     * return type only lets callers write throw sneakyThrow(...), because the method never
     * returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
