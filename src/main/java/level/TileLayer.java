/*
 * Carries a rectangular patch of map colour bytes plus a list of decoration entries as a packet.
 * It is filled either by read from a PacketBuffer or by the full constructor, which cuts a
 * width-by-height window out of a grid 128 bytes wide; write emits the fields in the order read
 * consumes them. populate copies the entries, each keyed by entryKeyPrefix plus its index, and the
 * colour patch into a MapData target, and accept hands the packet to a ClientPlayHandler.
 */
package level;

import common.Bootstrap2;
import common.FlowState;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.util.Collection;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;
import __.MapData;
import __.ClientPlayHandler;

final public class TileLayer implements Packet {
    public static transient boolean guardFlag;
    private transient int version;
    private transient byte flag;
    private transient LayerEntry[] entries;
    /**
     * Holds the patch in rows of width bytes, so the cell at (x, y) sits at x + y * width.
     */
    private transient byte[] data;
    private transient int width;
    private transient int height;

    /**
     * Top-left corner of the patch in the 128-wide grid; the constructor and populate both index
     * that grid as originX + x + (originY + y) * 128.
     */
    private transient int originX;
    private transient int originY;

    private transient static long keySeed = Bootstrap2.combine(0x174ab09ee8c6edbdL ^ 0x55f7a5f5e0a6087fL,
            0xbbf448dbe4c99243L ^ 0x185834e535b3d725L, MethodHandles.lookup().lookupClass())
            .update(0x919cc8905bc27c09L ^ 0x919c2b4df5381e94L);
    private transient static String entryKeyPrefix;

    // Decrypts the prefix used for the entry keys handed to a Level
    static {
        try {
            long seed = keySeed ^ (0xc50a5bc648c458f9L ^ 0xc50a661f19163f05L);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            final byte[] key = new byte[8];
            // The eight key bytes are the seed's bytes taken most significant first: key[0] keeps
            // bits 63 to 56, and key[i] shifts the seed left by 8 * i before keeping its top byte.
            key[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (seed << i * 8 >>> 56);
                if (guardFlag) throw null;
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            if (guardFlag) throw null;
            final String prefix = decodeText(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
            if (guardFlag) throw null;
            entryKeyPrefix = prefix;
            if (guardFlag) throw null;
        } catch (Throwable ex) {
            // Any failure in the cipher setup is rethrown as it is, so class initialization fails
            // and entryKeyPrefix is never set.
            throw rethrow(ex);
        }
    }

    public int getVersion() {
        return this.version;
    }

    public TileLayer() {
    }

    /**
     * Field order is version int, flag byte, entry count int, then three bytes per entry, then
     * width; a width of zero ends the packet, otherwise height, originX, originY and the byte
     * array from readByteArray follow.
     */
    @Override
    public void read(final PacketBuffer in) throws IOException {
        try {
            this.version = in.readInteger();
            this.flag = in.readByte();
            this.entries = new LayerEntry[in.readInteger()];
            if (guardFlag) throw null;
            for (int i = 0; i < this.entries.length; ++i) {
                // The first byte packs two 4-bit values: the high nibble becomes the first
                // LayerEntry argument and the low nibble the last, so 0x5A gives 5 and 10.
                final short tag = (short) in.readByte();
                this.entries[i] = new LayerEntry((byte) (tag >> 4 & 15), in.readByte(), in.readByte(), (byte) (tag & 15));
            }
            // readUnsignedByte limits width to 0 to 255; at zero, height, origin and data keep
            // their defaults.
            if ((this.width = in.readUnsignedByte()) <= 0) {
                return;
            }
            if (guardFlag) throw null;
            this.height = in.readUnsignedByte();
            this.originX = in.readUnsignedByte();
            this.originY = in.readUnsignedByte();
            this.data = in.readByteArray();
            if (guardFlag) throw null;
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * entries may hold only LayerEntry objects, or toArray throws ArrayStoreException. levelData
     * must cover every read index: originX 10, originY 20, width 2, height 3 reads 2570, 2571,
     * 2698, 2699, 2826 and 2827.
     */
    public TileLayer(final int version, final byte flag, final Collection entries, final byte[] levelData, final int originX, final int originY, final int width, final int height) {
        try {
            this.version = version;
            this.flag = flag;
            this.entries = (LayerEntry[]) entries.toArray(new LayerEntry[0]);
            this.originX = originX;
            this.originY = originY;
            this.width = width;
            this.height = height;
            this.data = new byte[width * height];
            if (guardFlag) throw null;
            // levelData is laid out in rows of 128 bytes
            for (int x = 0; x < width; ++x) {
                if (guardFlag) throw null;
                for (int y = 0; y < height; ++y) {
                    this.data[x + y * width] = levelData[originX + x + (originY + y) * 128];
                }
                if (guardFlag) throw null;
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    @Override
    public void write(final PacketBuffer out) throws IOException {
        try {
            final String[] state = FlowState.current();
            out.writeInteger(this.version);
            out.writeByte(this.flag);
            out.writeInteger(this.entries.length);
            final LayerEntry[] entries = this.entries;
            final int length = entries.length;
            // a non-null state skips the bound check of the first entry
            boolean skipCheck = state != null;
            for (int i = 0; skipCheck || i < length; ++i) {
                skipCheck = false;
                final LayerEntry entry = entries[i];
                // Reverses the unpacking in read; each value is masked to 4 bits first, so
                // anything above 15 loses its upper bits.
                out.writeByte((entry.getHighNibble() & 15) << 4 | entry.getLowNibble() & 15);
                out.writeByte(entry.getFirstValue());
                out.writeByte(entry.getSecondValue());
            }
            // Only the low 8 bits of width are written, which matches readUnsignedByte on the
            // reading side.
            out.writeByte(this.width);
            // a non-null state writes the data right after the width
            if (state == null) {
                if (this.width <= 0) {
                    return;
                }
                if (guardFlag) throw null;
                out.writeByte(this.height);
                out.writeByte(this.originX);
                out.writeByte(this.originY);
                if (guardFlag) throw null;
            }
            out.writeByteArray(this.data);
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Bytes below 0xC0 become one char each, 0xC0 to 0xDF start a two-byte sequence and 0xE0 and
     * above a three-byte one, each continuation adding its low six bits; 0xC3 0xA9 gives (3 << 6)
     * | 0x29 = 0xE9. The char array is sized to the byte count, an upper bound since each char
     * uses at least one byte, and a three-byte lead within the last two bytes is dropped.
     */
    private static final String decodeText(final byte[] data) {
        int i = 0;
        final int dataLength;
        final char[] chars = new char[dataLength = data.length];
        int byteIndex = 0;
        while (byteIndex < dataLength) {
            final int intByte = 255 & data[byteIndex];
            if (intByte < 192) {
                chars[i++] = (char) intByte;
                if (guardFlag) throw null;
            } else if (intByte < 224) {
                final char high = (char) ((char) (intByte & 31) << 6);
                ++byteIndex;
                chars[i++] = (char) (high | (char) (data[byteIndex] & 63));
                if (guardFlag) throw null;
            } else if (byteIndex < dataLength - 2) {
                final char high = (char) ((char) (intByte & 15) << 12);
                ++byteIndex;
                final char partial = (char) (high | (char) (data[byteIndex] & 63) << 6);
                ++byteIndex;
                chars[i++] = (char) (partial | (char) (data[byteIndex] & 63));
            }
            ++byteIndex;
            if (guardFlag) throw null;
        }
        return new String(chars, 0, i);
    }

    /**
     * Overwrites target's scale with flag and clears its decorations, so entries from earlier
     * calls are dropped; the entries are stored under the prefix followed by 0, 1, 2 and so on.
     */
    public void populate(final MapData target) {
        final String[] state = FlowState.current();
        target.scale = this.flag;
        target.decorations.clear();
        // a non-null state skips the first bound check of each loop
        boolean skipCheck = state != null;
        for (int i = 0; skipCheck || i < this.entries.length; ++i) {
            skipCheck = false;
            final LayerEntry entry = this.entries[i];
            target.decorations.put(new StringBuilder(TileLayer.entryKeyPrefix).append(i).toString(), entry);
        }
        boolean skipRowCheck = state != null;
        for (int x = 0; skipRowCheck || x < this.width; ++x) {
            skipRowCheck = false;
            boolean skipColumnCheck = state != null;
            for (int y = 0; ; ++y) {
                if (skipColumnCheck || y < this.height) {
                    // The inverse of the constructor's copy: only the width-by-height window of
                    // colors is overwritten, and every other cell keeps its value.
                    target.colors[this.originX + x + (this.originY + y) * 128] = this.data[x + y * this.width];
                } else if (state == null) {
                    break;
                }
                skipColumnCheck = false;
            }
        }
    }

    /**
     * The cast throws ClassCastException when the handler is not a ClientPlayHandler.
     */
    @Override
    public void accept(final PacketHandler visitor) {
        this.accept((ClientPlayHandler) visitor);
    }

    public void accept(final ClientPlayHandler visitor) {
        visitor.visit(this);
    }

    /**
     * The unchecked cast to the type parameter lets checked exceptions leave methods that do not
     * declare them; the return type only lets callers write throw rethrow(ex), since the method
     * never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
}
