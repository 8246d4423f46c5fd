/*
 * Defines a tag type whose text form is one string, computed once when the class loads. Key
 * material from Bootstrap2 is spread into a DES key, a CBC cipher runs over a byte array, and
 * decode turns the output bytes into characters. Instances hold no data of their own. Writing
 * emits nothing, reading only charges a fixed amount to the size tracker, and copy returns a fresh
 * empty instance.
 */
package __;

import common.Bootstrap2;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import tag.SizeTracker;
import tag.Tag;

public final class DesTextTag extends Tag {
    private static String CVALUE;
    /**
     * Seed produced by Bootstrap2.combine for this class and then update; the static block mixes
     * it with another constant to get s.
     */
    private static long key = Bootstrap2.combine(0x661ba7596a2a6ebcL ^ 0xde842d784cba0b3fL,
            0x4914e64755d3bd52L ^ 0xd3e24053c9a8728fL, MethodHandles.lookup().lookupClass())
            .update(0x44e901b6b71e0faeL ^ 0x44e9b4098067b36fL);
    public static boolean abortFlagA;

    static {
        try {
            final long s = key ^ (0x91745135b4494b07L ^ 0x917439748148a991L);
            final Cipher ecipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[2142934746 ^ 2142934738];
            int i = 140208009 ^ 140208009;
            // The first key byte comes from the top bits of s. The loop fills each later byte by
            // shifting s left by a multiple of i before the unsigned right shift, so each byte
            // takes a different slice of s.
            keyBytes[i] = (byte)(s >>> (783733325 ^ 783733365));
            ++i;
            while (i < (-1368932678 ^ -1368932686)) {
                keyBytes[i] = (byte)(s << i * (1098112977 ^ 1098112985) >>> (836510032 ^ 836510056));
                ++i;
                if (abortFlagA) {
                    throw null;
                }
            }
            final IvParameterSpec iv = new IvParameterSpec(new byte[-490498945 ^ -490498953]);
            final SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            ecipher.init((377180713 ^ 377180715), secretKey, iv);
            if (abortFlagA) {
                throw null;
            }
            final byte[] encrypted = ecipher.doFinal("".getBytes("ISO-8859-1"));

            // Interning makes toString hand out one shared String instance.
            final String s2 = decode(encrypted).intern();
            if (abortFlagA) {
                throw null;
            }
            CVALUE = s2;
            if (abortFlagA) {
                throw null;
            }
        }
        catch (Throwable quietly$18) {
            // Any exception from the cipher setup is rethrown unchanged, checked or not, so class
            // initialization fails with it.
            throw quietly(quietly$18);
        }
    }

    @Override
    protected void write(DataOutput output) throws IOException {
    }

    @Override
    public Tag copy() {
        // Nothing needs copying because the only text lives in the static field.
        final DesTextTag copy = new DesTextTag();
        return copy;
    }

    @Override
    protected void read(DataInput input, int i, SizeTracker sink) throws IOException {
        // Nothing is consumed from input; the tracker is charged a constant amount for this tag.
        sink.writeLong(0x80f1af6ace1c7aeL ^ 0x80f1af6ace1c7eeL);
    }

    @Override
    public String toString() {
        return CVALUE;
    }

    /**
     * Turns bytes into chars by the lead byte. Below the first bound it becomes one char, below
     * the second it joins the next byte, and otherwise it joins the next two. j counts chars
     * written, so the result can be shorter than the input.
     */
    private static final String decode(final byte[] bs) {
        final int length;
        final char[] result = new char[length = bs.length];
        int i = 1042474330 ^ 1042474330;
        int j = 116432642 ^ 116432642;
        while (i < length) {
            final int b;
            if ((b = ((-839123243 ^ -839123414) & bs[i])) < (323290186 ^ 323290250)) {
                result[j++] = (char)b;
                if (abortFlagA) {
                    throw null;
                }
            }
            else if (b < (9069021 ^ 9068861)) {
                result[j++] = (char)((char)(b & (-717378747 ^ -717378726)) << (1480219986 ^ 1480219988) | (char)(bs[++i] & (-2073002451 ^ -2073002478)));
                if (abortFlagA) {
                    throw null;
                }
            }
            else if (i < length - (-2067758744 ^ -2067758742)) {
                result[j++] = (char)((char)(b & (1730256364 ^ 1730256355)) << (-1329455158 ^ -1329455162) | (char)(bs[++i] & (2053379858 ^ 2053379885)) << (751901847 ^ 751901841) | (char)(bs[++i] & (-1226623393 ^ -1226623392)));
            }
            ++i;
            if (abortFlagA) {
                throw null;
            }
        }
        // Only the first j slots of result hold output.
        return new String(result, 1960921816 ^ 1960921816, j);
    }

    @Override
    public byte getType() {
        return (byte)(710775123 ^ 710775123);
    }

    /**
     * The unchecked cast lets any Throwable leave without a throws clause. The RuntimeException
     * return type only lets callers write throw quietly(...).
     */
    private static <T extends Throwable> RuntimeException quietly(final Throwable exception) throws T {
        throw (T)exception;
    }

}
