/*
 * Declares an abstract block type whose class initializer builds one shared horizontal direction
 * property and stores it in defaultValue. At class load, a 64-bit value from Bootstrap2, tied to
 * this class through the lookup, is turned into a DES key. An embedded ciphertext is decrypted in
 * CBC mode with PKCS5 padding, and decodeBytes turns the plaintext into the interned property
 * name. Any failure in that chain is rethrown unchecked, so the class fails to initialize. The
 * constructors only forward the material and optional map colour to Block.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import property.DirectionProperty;

public abstract class DirectionalBlock extends Block
{
    /**
     * Assigned once by the class initializer; shared by every subclass and instance.
     */
    public static transient DirectionProperty defaultValue;
    /**
     * When true, each guarded check in this class throws a NullPointerException through throw
     * null; nothing in this class sets it.
     */
    public static transient boolean junkFlag;
    
    // Turns decrypted bytes (one to three bytes per character) back into a string.
    private static strictfp String decodeBytes(final byte[] bytes) {
        int count = 0;
        final int length = bytes.length;
        // The buffer is sized to the byte count, which is the most chars possible since each char
        // takes at least one byte; count tracks how many are filled.
        final char[] chars = new char[length];
        int index = 0;
        while (index < length) {
            final int value = 0xFF & bytes[index];
            // Any byte below 0xC0 maps straight to a char, so a stray continuation byte (0x80 to
            // 0xBF) also passes through as its own char.
            if (value < 0xC0) {
                chars[count++] = (char)value;
                if (DirectionalBlock.junkFlag) {
                    throw null;
                }
            }
            else if (value < 0xE0) {
                // Two-byte form: five low bits of the lead byte, then six of the next, so C3 A9
                // gives (0x03<<6)|0x29 = 0xE9.
                final char high = (char)((char)(value & 0x1F) << 6);
                ++index;
                final char combined = (char)(high | (char)(bytes[index] & 0x3F));
                chars[count++] = combined;
                if (DirectionalBlock.junkFlag) {
                    throw null;
                }
            }
            else if (index < length - 2) {
                final char high = (char)((char)(value & 0x0F) << 12);
                ++index;
                final char middle = (char)(high | (char)(bytes[index] & 0x3F) << 6);
                ++index;
                final char combined = (char)(middle | (char)(bytes[index] & 0x3F));
                chars[count++] = combined;
            }
            ++index;
            if (DirectionalBlock.junkFlag) {
                throw null;
            }
        }
        return new String(chars, 0, count);
    }
    
    static {
        try {
            final long key = Bootstrap2.combine(0xc233f531518ccda7L ^ 0x7e48a30df0a4e357L, 0xfdedfda89d79b7adL ^ 0x13e416b481f73de6L, MethodHandles.lookup().lookupClass()).update(0x48bca66898d4c142L ^ 0x48bca504f9b4a9fdL) ^ (0x5a4b746729754064L ^ 0x5a4b044b9172d9a9L);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // 2 is Cipher.DECRYPT_MODE.
            final int mode = 2;
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            // Splits the long big-endian: byte i holds bits 63-8i down to 56-8i, so
            // 0x0102030405060708 becomes 01 02 ... 08.
            keyBytes[0] = (byte)(key >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
                i++;
                if (DirectionalBlock.junkFlag) {
                    throw null;
                }
            }
            cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final int position = -1;
            if (DirectionalBlock.junkFlag) {
                throw null;
            }
            // ISO-8859-1 maps each char of the ciphertext string to one byte unchanged, so doFinal
            // sees the stored bytes; interning makes equal names share one instance.
            final String propertyName = decodeBytes(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
            if (DirectionalBlock.junkFlag) {
                throw null;
            }
            if (DirectionalBlock.junkFlag) {
                throw null;
            }
            DirectionalBlock.defaultValue = DirectionProperty.create(propertyName, Direction.Plane.HORIZONTAL);
        }
        catch (Throwable thrown) {
            // Checked exceptions can leave the initializer this way, and the JVM then fails class
            // initialization with ExceptionInInitializerError.
            throw rethrowUnchecked(thrown);
        }
    }
    
    protected DirectionalBlock(final Material material) {
        super(material);
    }
    
    protected DirectionalBlock(final Material material, final MapColor color) {
        super(material, color);
    }
    
    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so any
        // throwable is thrown as is; the RuntimeException return type lets callers write throw
        // rethrowUnchecked(...) as a terminating statement.
        throw (T)thrown;
    }
}
