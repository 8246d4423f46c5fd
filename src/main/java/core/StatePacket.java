/*
 * Carries an integer state and a float value. writePacketData sends the state as one byte followed
 * by the float, and readPacketData reads them back in the same order; the byte is read unsigned,
 * so a received state is always 0 to 255. processPacket and handle pass the packet to the
 * handler's handleStatePacket. When the class loads, a static initializer decrypts a one-entry
 * string table with DES in CBC mode, using a key built from Bootstrap2, and decodeUtf8 turns the
 * decrypted bytes into a string.
 */
package core;

import common.Bootstrap2;

import java.io.IOException;
import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;

public final class StatePacket implements Packet
{
    private transient int state;
    public static transient String[] stringTable;
    public static transient boolean guardFlag;
    private transient float value;
    
    public strictfp int getState() {
        return this.state;
    }
    
    public strictfp void handle(final PacketHandler handler) {
        handler.handleStatePacket(this);
    }
    
    public StatePacket(final int state, final float value) {
        this.state = state;
        this.value = value;
    }
    
    public strictfp float getValue() {
        return this.value;
    }
    
    /**
     * Walks the bytes once and sorts each lead byte into one of three ranges: a single byte is
     * copied, a two-byte sequence is joined with the next byte, and a three-byte sequence with the
     * next two. count never exceeds the input length, so the char array is large enough.
     */
    private static final strictfp String decodeUtf8(final byte[] bytes) {
        int count = (int) ((long) -1739521780 ^ -1739521780);
        int length;
        char[] chars = new char[length = bytes.length];
        int index = (int) ((long) -349865409 ^ -349865409);
        while (index < length) {
            int unsigned;
            if ((unsigned = (int) ((long) 500093018 ^ 500093093) & bytes[index]) < (int) ((long) -941428229 ^ -941428421)) {
                chars[count++] = (char) unsigned;
                if (StatePacket.guardFlag) {
                    throw null;
                }
            } else if (unsigned < (int) ((long) -597396083 ^ -597396115)) {
                char first = (char) ((char) (unsigned & (int) ((long) -1344068259 ^ -1344068286))
                        << (int) ((long) -2036755722 ^ -2036755728));
                index++;
                char combined = (char) (first | (char) (bytes[index] & (int) ((long) 1786824091 ^ 1786824100)));
                chars[count++] = combined;
                if (StatePacket.guardFlag) {
                    throw null;
                }
            } else if (index < length - (int) ((long) 1770474362 ^ 1770474360)) {
                char first = (char) ((char) (unsigned & (int) ((long) -181641459 ^ -181641470))
                        << (int) ((long) -1979508221 ^ -1979508209));
                index++;
                char partial = (char) (first | (char) (bytes[index] & (int) ((long) -391493378 ^ -391493439))
                        << (int) ((long) -23859871 ^ -23859865));
                index++;
                char combined = (char) (partial | (char) (bytes[index] & (int) ((long) 416745542 ^ 416745593)));
                chars[count++] = combined;
            }
            index++;
            if (StatePacket.guardFlag) {
                throw null;
            }
        }
        // Only the first count characters are used, because multi-byte sequences leave unused
        // slots at the end of the array.
        return new String(chars, (int) ((long) -1727088502 ^ -1727088502), count);
    }
    
    @Override
    public strictfp void readPacketData(final PacketBuffer buffer) throws IOException {
        // Fields are read in the same order writePacketData writes them. Changing the order on one
        // side only would swap the values.
        this.state = buffer.readUnsignedByte();
        this.value = buffer.readFloat();
    }
    
    @Override
    public strictfp void processPacket(final PacketHandler handler) {
        this.handle((PacketHandler) handler);
    }
    
    @Override
    public strictfp void writePacketData(final PacketBuffer buffer) throws IOException {
        // The state goes out as a single byte, which matches the unsigned byte read in
        // readPacketData.
        buffer.writeByte(this.state);
        buffer.writeFloat(this.value);
    }
    
    public StatePacket() {
    }
    
    // Decrypts the class's string table with a DES key derived from the bootstrap value.
    static {
        try {
            // The decryption key comes from Bootstrap2 for this class, XORed with a constant.
            long key = Bootstrap2.combine(0xac29ed054d643793L ^ 0xc4d73574c9297b4aL, 0x7923a6a43765cd4eL ^ 0xc943b90bd4eb8deL,
                    MethodHandles.lookup().lookupClass()).update(0x76c16455a6e0e790L ^ 0x76c1f71aad1e898bL)
                    ^ (0xa5020228fa7684b6L ^ 0xa50248e427d44000L);
            Cipher instance;
            Cipher cipher = instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = (int) ((long) 650778784 ^ 650778786);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[(int) ((long) -969487255 ^ -969487263)];
            // The first key byte comes from the key's high bits. The loop fills the remaining
            // bytes from successively shifted copies of the key.
            keyBytes[(int) ((long) -1790720702 ^ -1790720702)] = (byte) (int) (key >>> (int) ((long) -1959344019 ^ -1959344043));
            int index = (int) ((long) 1065834432 ^ 1065834433);
            while (index < (int) ((long) 731179101 ^ 731179093)) {
                keyBytes[index] = (byte) (int) (key << index * (int) ((long) 1766942663 ^ 1766942671)
                        >>> (int) ((long) 1873641069 ^ 1873641045));
                index++;
                if (StatePacket.guardFlag) {
                    throw null;
                }
            }
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) -1714748630 ^ -1714748638)]));
            int marker = (int) ((long) -973955720 ^ 973955719);
            if (StatePacket.guardFlag) {
                throw null;
            }
            // The decrypted bytes go through decodeUtf8 rather than a platform decoder, and the
            // result is interned before being stored.
            String decoded = decodeUtf8(instance.doFinal(""
                    .getBytes("ISO-8859-1"))).intern();
            if (StatePacket.guardFlag) {
                throw null;
            }
            String entry = decoded;
            if (StatePacket.guardFlag) {
                throw null;
            }
            String[] table = new String[(int) ((long) 1636009714 ^ 1636009715)];
            table[(int) ((long) -274644 ^ -274644)] = entry;
            StatePacket.stringTable = table;
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }
    
    /**
     * Because of erasure, the cast to T is not checked when the code runs. The original Throwable
     * is thrown as it is, without being wrapped or declared, and the return type lets callers
     * write throw rethrow(error).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
