/*
 * Walks block positions produced by an IteratorAxis and turns each one into the render chunk that
 * a ViewFrustum holds at that point. hasNext and next both defer to the axis iterator. next scales
 * the returned position by sixteen on every axis into one reused mutable position before the
 * lookup. Removal is not supported: remove always throws, using a message prepared once in the
 * static initializer.
 */
package wellevia.client;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import world.BlockPos;
import world.MutableBlockPos;
import client.RenderChunk;
import client.ViewFrustum;

public final class PositionIterator
    implements Iterator {
    private transient IteratorAxis factory;
    private transient ViewFrustum cache;
    /**
     * Reused by every call to next, so the position handed to getTile is overwritten by the
     * following call.
     */
    private transient MutableBlockPos pos;
    public static transient boolean halted;
    private static transient String removeMessage;
    private transient static long classKey = Bootstrap2.combine(0x5e789f7182af8482L ^ 0x49bbdcb982ef38e2L, 0xf03c8438309e390cL ^ 0x58c0f5a46bdfd6e5L, MethodHandles.lookup().lookupClass()).update(0x479fb4536057ad9L ^ 0x479b4e0fecec89cL);

    @Override
    public strictfp boolean hasNext() {
        return this.factory.hasNext();
    }
    @Override
    public strictfp void remove() {
        long l = classKey ^ (0xbf52b675f0410490L ^ 0xbf52ac4a9410133eL);
        throw new RuntimeException(removeMessage);
    }
    /**
     * The two positions and two ints go straight to IteratorAxis; this class keeps no bounds of
     * its own.
     */
    public PositionIterator(ViewFrustum tileProvider, BlockPos position, BlockPos position2, int n, int n2) {
        this.pos = new MutableBlockPos(0, 0, 0);
        this.cache = tileProvider;
        this.factory = new IteratorAxis(position, position2, n, n2);
    }
    @Override
    public strictfp RenderChunk next() {
        BlockPos position = this.factory.next();
        // Shifting left by four multiplies by sixteen, so (2, 0, -1) becomes (32, 0, -16), and
        // negative coordinates stay negative.
        this.pos.set(position.getX() << 4, position.getY() << 4, position.getZ() << 4);
        return this.cache.getTile(this.pos);
    }
    // Decodes variable-length encoded bytes into characters.
    private static String decodeBytes(byte[] byArray) {
        int n = 321828267 ^ 321828267;
        char[] cArray = new char[byArray.length];
        int n2 = -1730226484 ^ -1730226484;
        while (n2 < cArray.length) {
            int n3 = 0xFF & byArray[n2];
            // Any lead byte below 0xC0 becomes one char unchanged, so bytes 0x80 to 0xBF are not
            // treated as continuation bytes.
            if (n3 < 0xC0) {
                cArray[n++] = (char)n3;
                if (halted) {
                    throw null;
                }
            } else if (n3 < 0xE0) {
                char c = (char)(n3 & 0x1F);
                // For example, 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
                cArray[n++] = (char)(c << 6 | byArray[++n2] & 0x3F);
                if (halted) {
                    throw null;
                }
            } else if (n2 < cArray.length - 2) {
                char c = (char)(n3 & 0x0F);
                char c2 = (char)((c << 6 | byArray[++n2] & 0x3F) << 6);
                cArray[n++] = (char)(c2 | byArray[++n2] & 0x3F);
            }
            ++n2;
            if (!halted) continue;
            throw null;
        }
        // n counts the chars written, which is at most the number of bytes, so only that filled
        // prefix of the array forms the string.
        return new String(cArray, 3232015 ^ 3232015, n);
    }
    // Decrypts the message used by remove().
    static {
        try {
            long l = classKey ^ (0xef34ae7534a127faL ^ 0xef3497811885aaf4L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            byte[] byArray = new byte[8];
            // The key bytes come from l in big-endian order: byte 0 holds its top eight bits, and
            // byte n holds the n-th group of eight bits after that.
            byArray[2092086116 ^ 2092086116] = (byte)((int)(l >>> 56));
            int n = 1;
            while (true) {
                if (n >= 8) break;
                byArray[n] = (byte)((int)(l << n * 8 >>> 56));
                ++n;
                if (halted) {
                    throw null;
                }
            }
            cipher.init(-1311299518 ^ -1311299520, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            if (halted) {
                throw null;
            }
            String string = PositionIterator.decodeBytes(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
            if (halted) {
                throw null;
            }
            removeMessage = string;
            if (halted) {
                throw null;
            }
        } catch (Throwable throwable) {
            // Any failure, checked or not, leaves the initializer through rethrow, so
            // initialization of the class fails.
            throw PositionIterator.rethrow(throwable);
        }
    }
    /**
     * Casting to the inferred type parameter lets a checked throwable be thrown without a throws
     * clause. The RuntimeException return type exists only so callers can write throw rethrow(t),
     * because the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
