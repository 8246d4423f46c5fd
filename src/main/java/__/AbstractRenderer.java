/*
 * Base class for tile-entity renderers. Subclasses implement render and use the shared context, a
 * BlockEntityRenderDispatcher set through setContext, to reach the texture manager, world and font
 * renderer. The static initializer runs once at class load. It builds a DES key from cipherKey,
 * decrypts a chunked string table into an array, and fills the shared locations array with
 * TextureLocation entries taken from chosen slots of that table. Any throwable raised there passes
 * through rethrow unchanged, so class loading fails instead of leaving locations unset.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.TextureLocation;
import client.TextureManager;
import game.World;
import game.TileEntity;
import client.FontRenderer;

public abstract class AbstractRenderer {

    /**
     * Class-wide value computed once at class load through Bootstrap2. Each method and the static
     * initializer XOR it with their own constant to get a local key.
     */
    private static transient long cipherKey = Bootstrap2.combine(0x8e0bfdaea1c84ecaL ^ 0x503fd1e5e24d3375L,
            0x41f807282b4d6af4L ^ 0x830abb2de9d11539L, MethodHandles.lookup().lookupClass())
            .update(0x84e889e9cf8524f1L ^ 0x84e88ca3408176feL);
    /**
     * When this is set, each check that tests it throws a NullPointerException by way of throw
     * null.
     */
    public static transient boolean disabled;

    /**
     * Set only by setContext. Every accessor below dereferences it, so calling any of them before
     * setContext throws NullPointerException.
     */
    protected transient BlockEntityRenderDispatcher context;
    /**
     * Filled by the static initializer. Subclasses pick their textures from it by index.
     */
    protected static transient TextureLocation[] locations;

    public abstract void render(final TileEntity stack, final double x, final double y, final double z, final float ticksDelta, final int ticksTotal);

    protected strictfp void bind(final TextureLocation location) {
        long localCipherKey = cipherKey ^ (0xb6824523cf237120L ^ 0xb6823a07cf2093a9L);
        // The result of FlowState.current() decides the checks below. Only when it is null are the
        // missing texture manager and the disabled flag tested; otherwise bindTexture is called
        // directly, even on a null manager.
        String[] strings = FlowState.current();
        final TextureManager texMan = this.context.source;
        if (strings == null) {
            if (texMan == null) {
                return;
            }
            if (disabled) {
                throw null;
            }
        }
        texMan.bindTexture(location);
    }

    /**
     * Despite its name, this returns the World held as the context's owner, not a texture.
     */
    public strictfp World getTexture() {
        return this.context.owner;
    }

    public strictfp void setContext(BlockEntityRenderDispatcher context) {
        this.context = context;
    }

    protected strictfp FontRenderer getStrings() {
        return this.context.getContext();
    }

    /**
     * Always false in this class; subclasses may override it.
     */
    public strictfp boolean isEnabled() {
        return false;
    }

    static {
        try {
            // Mixes cipherKey with a fixed constant to get the 64-bit value the DES key bytes are
            // cut from.
            long localCipherKey = cipherKey ^ (0x3ce080e53080763fL ^ 0x3ce0810bb97595f7L);
            Cipher desCipher = Cipher.getInstance("");
            int decryptMode = 1682848014 ^ 1682848012;
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[-828622449 ^ -828622457];
            keyBytes[527997010 ^ 527997010] = (byte) (localCipherKey >>> (1440518648 ^ 1440518592));
            // The first key byte and each byte from this loop take one byte of localCipherKey: the
            // value is shifted left by a multiple of the index, then its top byte is shifted down.
            for (int keyIndex = 1858254404 ^ 1858254405; keyIndex < (-313867414 ^ -313867422); keyIndex++) {
                keyBytes[keyIndex] = (byte) (localCipherKey << keyIndex * (-1324743984 ^ -1324743976) >>> (-1520302505 ^ -1520302481));
                if (disabled) {
                    throw null;
                }
            }
            // The cipher is set up once, with the derived key and a freshly allocated IV array,
            // and reused for every chunk.
            desCipher.init(decryptMode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[-361619719 ^ -361619727]));
            String[] strings = new String[132282538 ^ 132282528];
            int index = 639045087 ^ 639045087;
            String encString = "";
            int length = ("").length();
            int chunkLength = -1478476671 ^ -1478476631;
            // Starts one before the first chunk because the substring call pre-increments it.
            int chunkIndex = -491996627 ^ 491996626;
            decode:
            while (true) {
                // Every chunk after the first is preceded by one char holding its length, and the
                // pre-increment steps past that char. For example, with a length char at position
                // 10 holding 5, the chunk is substring(11, 16), and chunkIndex then lands on 16 to
                // read the next length.
                String encStringChunk = encString.substring(++chunkIndex, chunkIndex + chunkLength);
                int controlVal = 558133238 ^ -558133239;
                if (disabled) {
                    throw null;
                }
                do {
                    // Each chunk's chars are turned back into bytes, decrypted in one doFinal call
                    // and decoded by bytesToString. intern makes equal strings share one instance.
                    String decoded = bytesToString(desCipher.doFinal(encStringChunk.getBytes(""))).intern();
                    // Once controlVal is reset to 0 at the bottom of the inner loop, case 0
                    // handles every remaining chunk, and finishing its table builds locations.
                    switch (controlVal) {
                        case 0:
                            strings[index++] = decoded;
                            if ((chunkIndex += chunkLength) < length) {
                                chunkLength = encString.charAt(chunkIndex);
                                if (disabled) {
                                    throw null;
                                }
                                break;
                            }
                            final String[] stringArray = strings;
                            if (disabled) {
                                throw null;
                            }
                            // Slots are filled from table entries out of order, so each texture
                            // index maps to one specific decrypted entry.
                            locations = new TextureLocation[1808266511
                                    ^ 1808266501];
                            locations[-1176808283 ^ -1176808283] = new TextureLocation(stringArray[-759156575 ^ -759156572]);
                            locations[368456366 ^ 368456367] = new TextureLocation(stringArray[1828836722 ^ 1828836720]);
                            locations[1461388909 ^ 1461388911] = new TextureLocation(stringArray[1423371135 ^ 1423371131]);
                            locations[-125839957 ^ -125839960] = new TextureLocation(stringArray[1638670313 ^ 1638670312]);
                            locations[776744550 ^ 776744546] = new TextureLocation(stringArray[1725111283 ^ 1725111291]);
                            locations[460654024 ^ 460654029] = new TextureLocation(stringArray[1522942239 ^ 1522942232]);
                            locations[1906985875 ^ 1906985877] = new TextureLocation(stringArray[2012894022 ^ 2012894021]);
                            locations[1265540479 ^ 1265540472] = new TextureLocation(stringArray[276221166 ^ 276221159]);
                            locations[1522747570 ^ 1522747578] = new TextureLocation(stringArray[-716193275 ^ -716193277]);
                            locations[-907194684 ^ -907194675] = new TextureLocation(stringArray[611897017 ^ 611897017]);
                            // Leaves both loops, which ends the static initializer normally.
                            break decode;
                        default:
                            strings[index++] = decoded;
                            if ((chunkIndex += chunkLength) < length) {
                                chunkLength = encString.charAt(chunkIndex);
                                if (disabled) {
                                    throw null;
                                }
                                continue decode;
                            }
                            // When the first table runs out, the second table's text, length and
                            // first chunk position replace the first's, and its strings continue
                            // at the same index.
                            encString = "";
                            length = ("").length();
                            chunkLength = -169963033 ^ -169963057;
                            chunkIndex = -1447766144 ^ 1447766143;
                            break;
                    }
                    encStringChunk = encString.substring(++chunkIndex, chunkIndex + chunkLength);
                    controlVal = -2108242550 ^ -2108242550;
                } while (!disabled);
                // Reached only when disabled is set after the inner loop ends; the
                // NullPointerException then goes through rethrow.
                throw null;
            }
        } catch (final Throwable e) {
            // rethrow never returns normally; the throw keyword here only satisfies the compiler's
            // flow checks.
            throw rethrow(e);
        }
    }

    // Decodes modified UTF-8 bytes (one to three bytes per char) into a string.
    private static strictfp String bytesToString(byte[] bytes) {
        int bytesLength = bytes.length;
        int byteIndex = 0;
        int stringIndex = 1632335016 ^ 1632335016;
        // Each byte yields at most one char, so bytesLength chars always suffice; the final
        // constructor drops the unused tail.
        char[] string = new char[bytesLength];
        while (byteIndex < bytesLength) {
            int currByte = bytes[byteIndex] & (-1403283688 ^ -1403283481);
            if (currByte < (-1712090806 ^ -1712090742)) {
                string[stringIndex++] = (char) currByte;
                if (disabled) {
                    throw null;
                }
            } else if (currByte < (1355778381 ^ 1355778477)) {
                char cache = (char) currByte;
                cache &= (char) (795955703 ^ 795955688);
                cache <<= (char) (-1046981706 ^ -1046981712);
                // Reads one continuation byte. A lead byte in the last position would read past
                // the end and throw ArrayIndexOutOfBoundsException.
                cache |= ((char) (bytes[++byteIndex] & (-705186164 ^ -705186125)));
                string[stringIndex++] = cache;
                if (disabled) {
                    throw null;
                }
            } else {
                // A three-byte sequence is decoded only when the bound check shows its
                // continuation bytes are present; a truncated sequence writes no char.
                if (byteIndex < bytesLength - (-1298880370 ^ -1298880372)) {
                    char cache = (char) currByte;
                    cache &= (char) (-1840321341 ^ -1840321332);
                    cache <<= (char) (-1791203923 ^ -1791203935);
                    cache |= ((char) bytes[++byteIndex] & (char) (593796790 ^ 593796745)) << (char) (630541537 ^ 630541543);
                    cache |= (char) (bytes[++byteIndex] & (1116168402 ^ 1116168429));
                    string[stringIndex++] = cache;
                }
            }
            // Steps past the last byte that the branch above consumed.
            byteIndex++;
            if (disabled) {
                throw null;
            }
        }
        return new String(string, 512287259 ^ 512287259, stringIndex);
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generics are erased and T is inferred as RuntimeException at the call site, so a checked
        // exception escapes without a throws clause.
        throw (T) thrown;
    }
}
