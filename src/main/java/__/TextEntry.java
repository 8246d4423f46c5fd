/*
 * Defines an entry built around one string computed once at class load. Key material from
 * Bootstrap2 is spread into a DES key, a CBC cipher runs over a byte array, and decode turns the
 * output into interned chars. Each new TextEntry passes that string to BaseEntry with the STANDARD
 * kind. accept ignores its visitor and only writes into the inherited state's flags. reset writes
 * a different flags value before BaseEntry resets.
 */
package __;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class TextEntry extends BaseEntry {
    public static boolean abortFlagC;
    private static String CVALUE;

    /**
     * Same three-way branch on the lead byte as in DesTextTag: one, two or three bytes form one
     * char. j tracks how many chars were produced.
     */
    private static String decode(final byte[] bs) {
        final int length;
        final char[] result = new char[length = bs.length];
        int i = 838685915 ^ 838685915;
        int j = -1526554028 ^ -1526554028;
        while (i < length) {
            final int b;
            if ((b = (1973407138 ^ 1973407069) & bs[i]) < (985226766 ^ 985226958)) {
                result[j++] = (char)b;
                if (abortFlagC) {
                    throw null;
                }
            }
            else if (b < (171276145 ^ 171276177)) {
                result[j++] = (char)((char)(b & (-581782935 ^ -581782922)) << (-1965952808 ^ -1965952802) | (char)(bs[++i] & (-1918372347 ^ -1918372294)));
                if (abortFlagC) {
                    throw null;
                }
            }
            else if (i < length - (-1516732973 ^ -1516732975)) {
                result[j++] = (char)((char)(b & (1965878032 ^ 1965878047)) << (704767143 ^ 704767147) | (char)(bs[++i] & (-1166028413 ^ -1166028356)) << (-1850474480 ^ -1850474474) | (char)(bs[++i] & (284240217 ^ 284240230)));
            }
            ++i;
            if (abortFlagC) {
                throw null;
            }
        }
        // The string is cut to the j chars actually written.
        return new String(result, -250514440 ^ -250514440, j);
    }

    /**
     * Seed from Bootstrap2.combine and update for this class; it is XORed with a constant to give
     * s below.
     */
    private static long key93 = Bootstrap2.combine(0xe978da44f8979c86L ^ 0x3e0af226952ad925L, 0x22f7bfcf534eb47dL ^ 0x66fb4646d26942b6L, MethodHandles.lookup().lookupClass()).update(0x47ae02474de4efa6L ^ 0x47aedf4661e66c52L);
    static {
        try {
            final long s = key93 ^ (0x451ab2e6c491de41L ^ 0x451ae72c5237235bL);
            final javax.crypto.Cipher ecipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[-1749418328 ^ -1749418336];
            int i = 1237142325 ^ 1237142325;
            // Key bytes come from slices of s. The first uses only the unsigned right shift, and
            // the later ones shift left by a multiple of i first.
            keyBytes[i] = (byte)(s >>> (-720436880 ^ -720436920));
            ++i;
            while (i < (-1984834981 ^ -1984834989)) {
                keyBytes[i] = (byte)(s << i * (-631600566 ^ -631600574) >>> (-802276018 ^ -802275978));
                ++i;
                if (abortFlagC) {
                    throw null;
                }
            }
            final IvParameterSpec iv = new IvParameterSpec(new byte[-2048041585 ^ -2048041593]);
            final SecretKey key = factory.generateSecret(new DESKeySpec(keyBytes));
            ecipher.init((-164202801 ^ -164202803), key, iv);
            if (abortFlagC) {
                throw null;
            }
            final byte[] encrypted = ecipher.doFinal("".getBytes("ISO-8859-1"));

            final String value = decode(encrypted).intern();
            if (abortFlagC) {
                throw null;
            }
            CVALUE = value;
            if (abortFlagC) {
                throw null;
            }
        }
        catch (Throwable quietly$19) {
            // Failures in the setup are rethrown unchanged, so loading the class fails.
            throw quietly(quietly$19);
        }
    }

    public TextEntry() {
        // The static block runs before any constructor, so CVALUE is already assigned here.
        super(CVALUE, 109765856 ^ 109765856, BaseEntryKind.STANDARD);
    }

    @Override
    public void accept(EntryVisitor visitor) {
        // The visitor is never touched; the constant XORs with itself to zero.
        state.flags = (822101545 ^ 822101545);
    }

    @Override
    public void reset() {
        // flags is set before super.reset(), so the superclass reset runs on the updated state.
        state.flags = (-1621606083 ^ -1621606085);
        super.reset();
    }
    
    private static <T extends Throwable> RuntimeException quietly(final Throwable exception) throws T {
        throw (T)exception;
    }

}
