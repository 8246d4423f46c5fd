/*
 * Renders a mob with a Serpent model, passing 0.3F to the superclass, a fixed rotation angle of
 * 180 and one texture shared by every mob. The static initializer builds that texture once. It
 * derives a 64-bit key from Bootstrap2.combine(...).update(...), uses the key for
 * DES/CBC/PKCS5Padding decryption, turns the result into a string with bytesToString, and wraps
 * the string in a TextureLocation. getTexture and getRotationAngle cast their entity to Mob and
 * delegate to the getMob* methods.
 */
package client;
import __.ShapeRenderer;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import __.EntityRenderDispatcher;
import __.Entity;
import game.LivingEntity;
import __.Mob;

public final class DesStringDecoder extends ShapeRenderer {

    /**
     * When true, the static initializer and bytesToString throw a NullPointerException through
     * throw null; nothing in this file sets it.
     */
    public static transient boolean trapFlag;

    /**
     * Assigned once when the class initializes and returned unchanged by getMobTexture for every
     * mob.
     */
    private static transient TextureLocation table;

    static {

        try {
            // The class from lookupClass is passed to combine, so the derived key depends on this
            // class as well as on the XOR-folded constants.
            long key = Bootstrap2.combine(
                    0xEED0E639B84B4285L ^ 0x49F96CF590C0FE18L,
                    0xC1F44D9C84F4AFA6L ^ 0x490023B1C9744B95L,
                    MethodHandles.lookup().lookupClass()
            ).update(0xE77A7AD5247A4DDDL ^ 0xE77A02F164209998L) ^ 0xC8001930BC6BAFF8L ^ 0xC80036CFFA98C92CL;
            Cipher cipher = Cipher.getInstance("DES" + "/" + "CBC" + "/" + "PKCS5Padding");
            // The eight key bytes are the long in big-endian order: key >>> 56 is the top byte and
            // key << 8k >>> 56 is byte k, so 0x0102030405060708 gives 01 through 08.
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(
                    new DESKeySpec(
                            new byte[]{(byte) (key >>> 56), (byte) (key << 8 >>> 56), (byte) (key << 16 >>> 56), (byte) (key << 24 >>> 56), (byte) (key << 32 >>> 56), (byte) (key << 40 >>> 56), (byte) (key << 48 >>> 56), (byte) (key << 56 >>> 56)}
                    )), new IvParameterSpec(new byte[8]));
            // ISO-8859-1 maps each char to exactly one byte, so the cipher input has one byte per
            // character.
            String decoded = (bytesToString(cipher.doFinal("".getBytes("ISO-8859-1")))).intern();
            DesStringDecoder.table = new TextureLocation(decoded);
            if (trapFlag) {
                throw null;
            }

        } catch (Throwable throwable) {
            // Any failure, checked or not, leaves the initializer unwrapped by sneakyThrow, so the
            // class fails to initialize and table is never set.
            throw sneakyThrow(throwable);
        }
    }

    public DesStringDecoder(final EntityRenderDispatcher renderManager) {
        super(renderManager, new Serpent(), 0.3F);
    }

    // Decodes modified UTF-8; lead bytes below 192 are copied as single characters.
    private static final java.lang.String bytesToString(final byte[] byteArray) {
        int n = 0x0;
        // Each char consumes at least one byte, so byte length bounds the char count; n counts the
        // chars actually written and limits the returned String.
        final char[] array = new char[byteArray.length];
        int i = 0x0;
        final int length = byteArray.length;
        while (i < length) {
            final int n2 = 255 & byteArray[i];
            if (n2 < 192) {
                array[n++] = (char) n2;
                if (trapFlag) {
                    throw null;
                }
            } else if (n2 < 224) {
                // Two-byte form: the lead's low five bits then six bits of the next byte, e.g. C3
                // A9 gives (3 << 6) | 0x29 = 0xE9.
                array[n++] = (char) ((char) ((n2 & 31) << 6) | (char) (byteArray[++i] & 63));
                if (trapFlag) {
                    throw null;
                }
            } else if (i < length - 2) {
                array[n++] = (char) ((char) ((n2 & 15) << 12) | (char) (byteArray[++i] & 63) << 6 | (char) (byteArray[++i] & 63));
            }

            ++i;
            if (trapFlag) {
                throw null;
            }
        }
        return new java.lang.String(array, 0x0, n);
    }

    @Override
    protected float getRotationAngle(final LivingEntity component) {
        // A LivingEntity that is not a Mob makes this cast throw ClassCastException.
        return this.getMobRotationAngle((Mob) component);
    }

    @Override
    protected TextureLocation getTexture(final Entity random) {
        return this.getMobTexture((Mob) random);
    }

    protected float getMobRotationAngle(final Mob entity) {
        return 180.0f;
    }

    protected TextureLocation getMobTexture(final Mob entity) {
        return DesStringDecoder.table;
    }

    /**
     * Erasure makes the cast to T unchecked, so any Throwable leaves without a checked-exception
     * declaration; the return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T {
        throw (T) throwable;
    }
}
