/*
 * Holds one account's login data (token, expiry, username, password, a limit flag and an
 * AccountInfo) as Gson-mapped fields, exposes them through getters, and compares or prints
 * instances. equals branches on whether FlowState.current() returns an array. toString formats
 * four of the fields through a template that the static initializer builds once at class load: it
 * decrypts with DES under a key derived from k, then turns the bytes into text with decodeBytes.
 * Any failure there is rethrown unchecked, so the class fails to initialize.
 */
package app;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.AccountInfo;

public final class Credentials
{
    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("expires")
    private String expires;
    /**
     * When this static flag is true, each guarded throw null raises a NullPointerException.
     */
    public static transient boolean disabled;
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("limit")
    @Expose
    private boolean limit;
    @SerializedName("info")
    @Expose
    private AccountInfo info;
    /**
     * The static initializer is the only place that assigns this, so toString relies on class
     * initialization having completed.
     */
    private static transient String formatTemplate;
    /**
     * Per-class value from Bootstrap2; equals, toString and the static initializer each XOR it
     * with constants to get a local value.
     */
    private static transient long k = Bootstrap2.combine(0x4d2f3aed6fd2df1cL ^ 0xe57d517ac096063L, 0x5c0016874ad9a32eL ^ 0x7f20da624a19f31aL, MethodHandles.lookup().lookupClass()).update(0x58cf803d44ef535dL ^ 0x58cf8d630f4ee661L);
    
    @Override
    public strictfp boolean equals(final Object o) {
        final long localKey = Credentials.k ^ (0x3ac3561756cc836L ^ 0x3ac6c336bb3e15aL);
        final String[] flags = FlowState.current();
        // With no flow state and an argument that is not a Credentials (null included, since
        // instanceof is false for null), the result is false.
        if (flags == null && !(o instanceof Credentials)) {
            if (Credentials.disabled) {
                throw null;
            }
            return false;
        }
        final Credentials other = (Credentials)o;
        final boolean sameUsername = other.getUsername().equals(this.username);
        // With flow state present, matching usernames alone decide; otherwise a mismatch returns
        // false at once and a match falls through to the token check.
        if (flags != null || !sameUsername) {
            return sameUsername;
        }
        if (Credentials.disabled) {
            throw null;
        }
        // So without flow state two instances are equal only when both username and token match.
        return other.getToken().equals(this.token);
    }
    
    public strictfp String getExpires() {
        return this.expires;
    }
    
    public strictfp boolean isLimit() {
        return this.limit;
    }
    
    public strictfp AccountInfo getInfo() {
        return this.info;
    }
    
    public strictfp String getUsername() {
        return this.username;
    }
    
    public strictfp String getToken() {
        return this.token;
    }
    
    public strictfp String getPassword() {
        return this.password;
    }
    
    private static final strictfp FlowException wrap(final FlowException exc) {
        return exc;
    }
    
    @Override
    public strictfp String toString() {
        final long localKey = Credentials.k ^ (0x520f788319b359eeL ^ 0x520f3047de395ef1L);
        // Four slots are filled in order: token, username, password, limit. For example, token
        // "t", username "u", password "p" and limit false reach String.format as ("t", "u", "p",
        // false).
        final Object[] args = new Object[(int)(0x10AB3EB0L ^ 0x10AB3EB4L)];
        args[(int)(0xABD4B206L ^ 0xABD4B206L)] = this.token;
        args[(int)(0xFFFFFFFFAF6ADC9BL ^ 0xFFFFFFFFAF6ADC9AL)] = this.username;
        args[(int)(0x64AC7FL ^ 0x64AC7DL)] = this.password;
        args[(int)(0x17BBC65CL ^ 0x17BBC65FL)] = this.limit;
        return String.format(Credentials.formatTemplate, args);
    }
    
    // Decodes bytes written in one to three byte sequences back into characters
    private static final strictfp String decodeBytes(final byte[] bytes) {
        int count = 0;
        final int length = bytes.length;
        // Each output char consumes at least one byte, so bytes.length chars always suffice; count
        // tracks how many are filled.
        final char[] chars = new char[length];
        int i = 0;
        while (i < length) {
            final int lead = 0xFF & bytes[i];
            // Any byte below 0xC0, including 0x80 to 0xBF, becomes the char of the same value.
            if (lead < 0xC0) {
                chars[count++] = (char)lead;
                if (Credentials.disabled) {
                    throw null;
                }
            }
            else if (lead < 0xE0) {
                // The two-byte form joins the five low bits of the lead byte with six bits of the
                // next byte. For example, 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
                final char high = (char)((char)(lead & 0x1F) << 6);
                ++i;
                final char c = (char)(high | (char)(bytes[i] & 0x3F));
                chars[count++] = c;
                if (Credentials.disabled) {
                    throw null;
                }
            }
            else if (i < length - 2) {
                final char high = (char)((char)(lead & 0x0F) << 12);
                ++i;
                final char middle = (char)(high | (char)(bytes[i] & 0x3F) << 6);
                ++i;
                final char c = (char)(middle | (char)(bytes[i] & 0x3F));
                chars[count++] = c;
            }
            // Steps past the last byte consumed by whichever branch ran.
            ++i;
            if (Credentials.disabled) {
                throw null;
            }
        }
        return new String(chars, 0, count);
    }
    
    /**
     * T is erased at runtime, so the cast does nothing and any Throwable, checked or not, escapes
     * undeclared; the return type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T)t;
    }
    
    static {
        try {
            final long seed = Credentials.k ^ (0xDE9A65E4AC4C45ABL ^ 0xDE9A412FCF03F158L);
            final Cipher cipher;
            final Cipher decryptCipher = cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int mode = Cipher.DECRYPT_MODE;
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            // The key is the eight bytes of seed, most significant first, so byte i holds bits 63
            // - 8i down to 56 - 8i.
            keyBytes[0] = (byte)(int)(seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(int)(seed << i * 8 >>> 56);
                if (Credentials.disabled) {
                    throw null;
                }
            }
            // Sets up DES in CBC mode with PKCS5 padding and an IV of eight zero bytes.
            decryptCipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            if (Credentials.disabled) {
                throw null;
            }
            final byte[] decrypted = cipher.doFinal("".getBytes("ISO-8859-1"));
            // The decrypted bytes are decoded and interned before being stored as the template.
            final String template = decodeBytes(decrypted).intern();
            if (Credentials.disabled) {
                throw null;
            }
            Credentials.formatTemplate = template;
            if (Credentials.disabled) {
                throw null;
            }
        }
        catch (Throwable t) {
            // Any checked or runtime failure leaves class initialization unchecked; the JVM
            // reports a non-Error as ExceptionInInitializerError.
            throw sneakyThrow(t);
        }
    }
}
