/*
 * Holds one player's rank and level on two servers plus two boolean flags, filled by Gson from the
 * annotated JSON keys, and renders them through a format template. The template is built once at
 * class load: the static block turns a value derived from decryptionKey into an 8-byte DES key,
 * decrypts with DES/CBC and a zero IV, and decodes the bytes into a String. Any failure there is
 * rethrown unchecked, so class initialization fails and toString is never reachable without a
 * template.
 */
package __;

import common.Bootstrap2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class PlayerStats {

    /**
     * Static initializers run in textual order, so this value is set before the static block below
     * reads it.
     */
    private static
    transient
    long decryptionKey = Bootstrap2.combine(0xa5d64d21496ca43cL ^ 0xd17882064afe47a0L, 0xe4ad698ba66e01f8L ^ 0x92443989396b9297L, MethodHandles.lookup().lookupClass()).update(0x5279f0e724bc6fbbL ^ 0x5279e97740e32553L);

    private static
    transient
    String formatTemplate;

    // Decrypts the toString format template with a DES key derived from decryptionKey
    static {
        try {

            long l = decryptionKey ^ (0x610896b1f03c07deL ^ 0x6108e2833eebb626L);

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

            int deCiphers = Cipher.DECRYPT_MODE;

            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");

            byte[] bytes = new byte[8];

            // Key bytes are the long's bytes, most significant first
            bytes[0] = (byte) (l >>> 56);
            // Shifting left by i*8 and then unsigned right by 56 keeps byte i; for i=1 that is
            // bits 55 to 48.
            for (int i = 1; i < 8; i += 1) {
                bytes[i] = (byte) (l << i * 8 >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(bytes);

            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);

            // CBC decryption needs the same IV that encryption used, here eight zero bytes.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);

            cipher.init(deCiphers, secretKey, ivParameterSpec);

            String string = decodeBytes(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();

            formatTemplate = string;
        } catch (Throwable throwable) {
            // Checked exceptions pass through unwrapped; the throw statement also tells the
            // compiler the block ends here.
            throw rethrow(throwable);
        }
    }

    // Decodes UTF-8 style 1-, 2- and 3-byte sequences into chars
    private static final strictfp String decodeBytes(final byte[] a) {
        int n = 0;
        // Each char takes at least one byte, so a.length is an upper bound and n tracks how many
        // chars were actually written.
        final char[] v = new char[a.length];
        for (int n2 = 0; n2 < a.length; ++n2) {
            final int n3 = a[n2] & 0xFF;
            if (n3 < 128) {
                v[n++] = (char)n3;
            }
            else if (n3 < 224) {
                // Two-byte example: 0xC3 0xA9 gives (0x03<<6)|0x29 = 0xE9.
                v[n++] = (char)(((n3 & 0x1F) << 6) | (a[n2 + 1] & 0x3F));
                ++n2;
            }
            else if (n2 < a.length - 2) {
                v[n++] = (char)(((n3 & 0xF) << 12) | ((a[n2 + 1] & 0x3F) << 6) | (a[n2 + 2] & 0x3F));
                ++n2;
                ++n2;
            }
        }
        return new String(v, 0, n);
    }

    /**
     * T is inferred as RuntimeException at the call site, so a checked Throwable escapes without a
     * throws clause.
     */
    private static <T extends Throwable>RuntimeException rethrow(Throwable t1) throws T {
        throw (T)t1;
    }

    public static
    boolean
    tamperFlag;

    @Expose
    @SerializedName("")
    private
    boolean
            capeEnabled;
    @Expose
    @SerializedName("hypixel.rank")
    private String hypixelRank;
    @Expose
    @SerializedName("hypixel.lvl")
    private int hypixelLevel;
    @Expose
    @SerializedName("mineplex.rank")
    private String mineplexRank;
    @Expose
    @SerializedName("mineplex.lvl")
    private int mineplexLevel;
    @Expose
    @SerializedName("labymod.cape")
    private boolean flag;

    public strictfp boolean isFlag() {
        return this.flag;
    }

    public strictfp boolean hasCape() {
        return this.capeEnabled;
    }

    /**
     * A key missing from the JSON leaves the default 0 here, and null for the rank strings.
     */
    public strictfp int getHypixelLevel() {
        return this.hypixelLevel;
    }

    public strictfp int getMineplexLevel() {
        return this.mineplexLevel;
    }

    @Override
    public strictfp String toString() {
        final long l = decryptionKey ^ (0x15da456a0f090e49L ^ 0x15da36136551f316L);
        // Argument order must match the template's placeholders, or String.format throws.
        return String.format(PlayerStats.formatTemplate, this.hypixelLevel, this.hypixelRank, this.mineplexLevel, this.mineplexRank, this.flag, this.capeEnabled);
    }

    public strictfp String getMineplexRank() {
        return this.mineplexRank;
    }

    public strictfp String getHypixelRank() {
        return this.hypixelRank;
    }
}
