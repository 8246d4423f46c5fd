/*
 * Abstract base for blocks that carry an Axis-valued EnumProperty, shared by all subclasses
 * through the static cache field. The class initializer builds a DES key from key material
 * supplied by Bootstrap2 and decrypts a byte string in CBC mode with PKCS5 padding. It decodes the
 * plaintext with bytesToString and uses the resulting string as the property's name. The
 * constructors only pass material and tint to Block.
 */
package client;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.Block;
import game.Material;
import game.MapColor;
import property.EnumProperty;
import game.Direction.Axis;

public abstract class OrientedBlock extends Block
{
    public static transient boolean trapFlag;
    /**
     * Assigned once by the static initializer, so subclasses can read it in their own code after
     * class loading.
     */
    public static transient EnumProperty cache;
    
    static {
        try {
            // Builds the DES key from the class key and decrypts the property name
            final long keyMaterial = Bootstrap2.combine(0x7331833ab562c143L ^ 0x341ca7ae976c0dbeL, 0x21651ab5ca72ed29L ^ 0xf011ec1dc2a05dfeL, MethodHandles.lookup().lookupClass()).update(0x7736158d3a861426L ^ 0x773646f1f85414b6L) ^ (0x6a584dda066b8292L ^ 0x6a5833c1bfacdcc0L);
            final Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int mode = (int) ((long) -1659824108 ^ -1659824106);
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[(int) ((long) 173145280 ^ 173145288)];
            // The first key byte is taken by an unsigned right shift of the 64-bit key material,
            // and the loop fills the remaining bytes.
            keyBytes[(int) ((long) -23683001 ^ -23683001)] = (byte) (int) (keyMaterial >>> (int) ((long) -2074333979 ^ -2074333987));
            int index = (int) ((long) -285116619 ^ -285116620);
            while (index < (int) ((long) 1377100644 ^ 1377100652)) {
                // Shifting left by a multiple of index before the unsigned right shift isolates a
                // different slice of the key material for each byte, and the byte cast keeps its
                // low eight bits.
                keyBytes[index] = (byte) (int) (keyMaterial << index * (int) ((long) -1710029156 ^ -1710029164) >>> (int) ((long) 2005526106 ^ 2005526114));
                index++;
                if (trapFlag) {
                    throw null;
                }
            }
            // DESKeySpec takes the first eight bytes of the array as the key, and the IV is a
            // freshly allocated array.
            instance.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[(int) ((long) -1380821874 ^ -1380821882)]));
            final int unusedFlag = (int) ((long) 1464912358 ^ -1464912359);
            if (trapFlag) {
                throw null;
            }
            // doFinal decrypts and strips the PKCS5 padding. ISO-8859-1 turns each char into
            // exactly one byte. intern makes equal names share one String instance.
            final String intern = bytesToString(instance.doFinal("".getBytes("ISO-8859-1"))).intern();
            if (trapFlag) {
                throw null;
            }
            final String s = intern;
            if (trapFlag) {
                throw null;
            }
            // The property's allowed values are the constants of the Axis enum, under the
            // decrypted name.
            OrientedBlock.cache = EnumProperty.create(s, Axis.class);
        }
        catch (final Throwable exception) {
            // Any failure, such as a missing algorithm, a bad key or bad padding, is rethrown
            // unchanged. Since it happens during class initialization, the JVM reports it as an
            // ExceptionInInitializerError, and the class is then unusable.
            throw rethrow(exception);
        }
    }
    
    protected OrientedBlock(final Material material) {
        // Uses the material's default tint when no tint is given.
        super(material, material.defaultTint());
    }
    
    protected OrientedBlock(final Material material, final MapColor tint) {
        super(material, tint);
    }
    
    // Decodes modified UTF-8 bytes into a string
    private static strictfp String bytesToString(final byte[] bytes) {
        // count tracks chars written and index tracks bytes read. Every char consumes at least one
        // byte, so a char array sized to the byte count can never overflow.
        int count = (int) ((long) 825745376 ^ 825745376);
        int length;
        final char[] chars = new char[length = bytes.length];
        int index = (int) ((long) 1022414300 ^ 1022414300);
        while (index < length) {
            int current;
            // The masked byte is compared against thresholds to choose a one-byte, two-byte or
            // three-byte sequence, and a one-byte value is copied straight through.
            if ((current = (int) ((long) 1980807028 ^ 1980807051) & bytes[index]) < (int) ((long) -905396096 ^ -905396160)) {
                chars[count++] = (char) current;
                if (trapFlag) {
                    throw null;
                }
            }
            else if (current < (int) ((long) 1142302865 ^ 1142302833)) {
                // A two-byte sequence shifts the lead byte's low bits up and ORs in the low bits
                // of the following byte. index steps over that continuation byte.
                final char high = (char) ((char) (current & (int) ((long) 767330430 ^ 767330401)) << (int) ((long) 555393801 ^ 555393807));
                index++;
                final char combined = (char) (high | (char) (bytes[index] & (int) ((long) -1445661157 ^ -1445661148)));
                chars[count++] = combined;
                if (trapFlag) {
                    throw null;
                }
            }
            else if (index < length - (int) ((long) 289888324 ^ 289888326)) {
                final char high = (char) ((char) (current & (int) ((long) -288089671 ^ -288089674)) << (int) ((long) -374257814 ^ -374257818));
                index++;
                final char middle = (char) (high | (char) (bytes[index] & (int) ((long) -1955563624 ^ -1955563609)) << (int) ((long) 1224870779 ^ 1224870781));
                index++;
                // The lead, middle and last parts are OR-ed into one char, and index has already
                // advanced past both continuation bytes.
                final char combined = (char) (middle | (char) (bytes[index] & (int) ((long) -732585800 ^ -732585849)));
                chars[count++] = combined;
            }
            index++;
            if (trapFlag) {
                throw null;
            }
        }
        // Only the first count chars are used, which drops the unused tail of the array.
        return new String(chars, (int) ((long) -1239727972 ^ -1239727972), count);
    }
    
    /**
     * The cast to T is unchecked and erases to Throwable, so any exception, checked or not, is
     * thrown without being declared. The RuntimeException return type lets callers write throw
     * rethrow(e) to satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
