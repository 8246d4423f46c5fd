// Stand-in for the host's packet buffer: wraps a netty ByteBuf and adds the protocol's encodings that the
// packets use - VarInts (7 bits a byte, high bit = more), length-prefixed UTF-8 strings, UUIDs as two longs,
// byte arrays with a VarInt length, enums by ordinal, block positions packed in a long, chat text as JSON,
// NBT compounds (a single 0 byte for none), item stacks.
// The project's packets name some of these under several names (readUuid/readUniqueId,
// writeInteger/writeIntValue/writeVarInt ...); the aliases do the same thing.
package __;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;

import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;

import game.Item;
import game.ItemStack;
import game.Property;
import game.TextComponent;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import tag.CompoundTag;
import tag.SizeTracker;
import tag.TagIO;

import world.BlockPos;

public class PacketBuffer {

    private final ByteBuf buf;

    public PacketBuffer(byte[] bytes) {
        this(io.netty.buffer.Unpooled.wrappedBuffer(bytes));
    }

    public PacketBuffer(ByteBuf buf) {
        this.buf = buf;
    }

    public ByteBuf getBuffer() {
        return this.buf;
    }

    /** Bytes that value takes as a VarInt (1 to 5). */
    public static int getVarIntSize(int value) {
        for (int size = 1; size < 5; ++size) {
            if ((value & -1 << size * 7) == 0) {
                return size;
            }
        }
        return 5;
    }

    // ---- VarInt / VarLong ----

    public int readVarInt() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = this.buf.readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) {
                throw new RuntimeException("VarInt too big");
            }
        } while ((b & 0x80) != 0);
        return value;
    }

    public void writeVarInt(int value) {
        while ((value & -128) != 0) {
            this.buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        this.buf.writeByte(value);
    }

    public int readInteger() {
        return readVarInt();
    }

    public void writeInteger(int value) {
        writeVarInt(value);
    }

    public int readIntValue() {
        return readVarInt();
    }

    public void writeIntValue(int value) {
        writeVarInt(value);
    }

    // client/EntityData's form for its first int.
    public int readDimension() {
        return readVarInt();
    }

    public void writeDimension(int value) {
        writeVarInt(value);
    }

    public long readVarLong() {
        long value = 0L;
        int shift = 0;
        byte b;
        do {
            b = this.buf.readByte();
            value |= (long) (b & 0x7F) << shift;
            shift += 7;
            if (shift > 70) {
                throw new RuntimeException("VarLong too big");
            }
        } while ((b & 0x80) != 0);
        return value;
    }

    public void writeVarLong(long value) {
        while ((value & -128L) != 0L) {
            this.buf.writeByte((int) (value & 0x7FL) | 0x80);
            value >>>= 7;
        }
        this.buf.writeByte((int) value);
    }

    // ---- strings ----

    /** A string of at most maxLength characters: VarInt byte length, then UTF-8. */
    public String readString(int maxLength) {
        int length = readVarInt();
        if (length > maxLength * 4) {
            throw new DecoderException("string byte length " + length + " over " + maxLength * 4);
        }
        if (length < 0) {
            throw new DecoderException("negative string length");
        }
        byte[] bytes = new byte[length];
        this.buf.readBytes(bytes);
        String value = new String(bytes, StandardCharsets.UTF_8);
        if (value.length() > maxLength) {
            throw new DecoderException("string length " + value.length() + " over " + maxLength);
        }
        return value;
    }

    public String readString() {
        return readString(32767);
    }

    public PacketBuffer writeString(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > 32767) {
            throw new EncoderException("string too long: " + bytes.length + " bytes");
        }
        writeVarInt(bytes.length);
        this.buf.writeBytes(bytes);
        return this;
    }

    public String text(int maxLength) {
        return readString(maxLength);
    }

    public PacketBuffer text(String value) {
        return writeString(value);
    }

    // ---- block positions (packed in a long) ----

    public BlockPos readBlockPos() {
        return BlockPos.fromLong(this.buf.readLong());
    }

    public void writeBlockPos(BlockPos pos) {
        this.buf.writeLong(pos.toLong());
    }

    public BlockPos readPosition() {
        return readBlockPos();
    }

    public void writePosition(BlockPos pos) {
        writeBlockPos(pos);
    }

    public BlockPos readBlockPosition() {
        return readBlockPos();
    }

    public BlockPos readBox() {
        return readBlockPos();
    }

    public void writeBox(BlockPos pos) {
        writeBlockPos(pos);
    }

    public BlockPos readCell() {
        return readBlockPos();
    }

    public void writeCell(BlockPos pos) {
        writeBlockPos(pos);
    }

    /** writeItemStack under __/EntryList's name. */
    public void writeCell(ItemStack stack) {
        writeItemStack(stack);
    }

    public void writeBlockPosition(BlockPos pos) {
        writeBlockPos(pos);
    }

    // ---- chat text (a JSON string, made and read by the project's chat component serializer) ----

    private static final String SERIALIZER = "worldgen.ChatComponent$Serializer";

    public TextComponent readTextComponent() {
        return (TextComponent) serializer("fromJson", String.class, readString(32767));
    }

    public void writeTextComponent(TextComponent component) {
        writeString((String) serializer("toJson", TextComponent.class, component));
    }

    public TextComponent readComponent() {
        return readTextComponent();
    }

    public void writeComponent(TextComponent component) {
        writeTextComponent(component);
    }

    private static Object serializer(String name, Class<?> parameter, Object argument) {
        try {
            Method method = Class.forName(SERIALIZER).getMethod(name, parameter);
            return method.invoke(null, argument);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("chat component serializer", e);
        }
    }

    // ---- UUID ----

    public UUID readUuid() {
        return new UUID(this.buf.readLong(), this.buf.readLong());
    }

    public void writeUuid(UUID uuid) {
        this.buf.writeLong(uuid.getMostSignificantBits());
        this.buf.writeLong(uuid.getLeastSignificantBits());
    }

    public UUID readUniqueId() {
        return readUuid();
    }

    public void writeUniqueId(UUID uuid) {
        writeUuid(uuid);
    }

    // ---- byte arrays ----

    public byte[] readByteArray() {
        byte[] bytes = new byte[readVarInt()];
        this.buf.readBytes(bytes);
        return bytes;
    }

    public void writeByteArray(byte[] bytes) {
        writeVarInt(bytes.length);
        this.buf.writeBytes(bytes);
    }

    // ---- enums ----

    public <T extends Enum<T>> T readEnum(Class<T> type) {
        return type.getEnumConstants()[readVarInt()];
    }

    public void writeEnum(Enum<?> value) {
        writeVarInt(value.ordinal());
    }

    // ---- NBT ----

    /** A compound tag, or null when the buffer holds the single 0 byte that stands for none. */
    public CompoundTag readCompound() throws IOException {
        int start = this.buf.readerIndex();
        if (this.buf.readByte() == 0) {
            return null;
        }
        this.buf.readerIndex(start);
        return TagIO.read(new ByteBufInputStream(this.buf), new SizeTracker(2097152L));
    }

    public CompoundTag readTag() throws IOException {
        return readCompound();
    }

    public void writeTag(CompoundTag tag) {
        writeCompound(tag);
    }

    public void writeCompound(CompoundTag tag) {
        if (tag == null) {
            this.buf.writeByte(0);
            return;
        }
        try {
            TagIO.write(tag, (java.io.DataOutput) new ByteBufOutputStream(this.buf));
        } catch (IOException e) {
            throw new EncoderException(e);
        }
    }

    // ---- item stacks: item id as a short (-1 for none), count byte, damage short, compound ----

    public ItemStack readItemStack() throws IOException {
        short id = this.buf.readShort();
        if (id < 0) {
            return null;
        }
        byte count = this.buf.readByte();
        short damage = this.buf.readShort();
        ItemStack stack = new ItemStack(Item.getItemById(id), count, damage);
        stack.tag = readCompound();
        return stack;
    }

    public void writeItemStack(ItemStack stack) {
        if (stack == null) {
            this.buf.writeShort(-1);
            return;
        }
        this.buf.writeShort(Item.getIdFromItem(stack.getItem()));
        this.buf.writeByte(stack.count);
        this.buf.writeShort(stack.getMetadata());
        writeCompound(stack.tag);
    }

    public ItemStack readStack() throws IOException {
        return readItemStack();
    }

    public void writeStack(ItemStack stack) {
        writeItemStack(stack);
    }

    public ItemStack readPayload() throws IOException {
        return readItemStack();
    }

    public void writePayload(ItemStack stack) {
        writeItemStack(stack);
    }

    // ---- plain ByteBuf reads and writes ----

    public int readableBytes() {
        return this.buf.readableBytes();
    }

    public boolean isReadable() {
        return this.buf.isReadable();
    }

    public int readerIndex() {
        return this.buf.readerIndex();
    }

    public int writerIndex() {
        return this.buf.writerIndex();
    }

    public PacketBuffer ensureWritable(int bytes) {
        this.buf.ensureWritable(bytes);
        return this;
    }

    public boolean release() {
        return this.buf.release();
    }

    public byte readByte() {
        return this.buf.readByte();
    }

    public short readUnsignedByte() {
        return this.buf.readUnsignedByte();
    }

    public PacketBuffer writeByte(int value) {
        this.buf.writeByte(value);
        return this;
    }

    public boolean readBoolean() {
        return this.buf.readBoolean();
    }

    public PacketBuffer writeBoolean(boolean value) {
        this.buf.writeBoolean(value);
        return this;
    }

    public short readShort() {
        return this.buf.readShort();
    }

    public int readUnsignedShort() {
        return this.buf.readUnsignedShort();
    }

    public PacketBuffer writeShort(int value) {
        this.buf.writeShort(value);
        return this;
    }

    public int readInt() {
        return this.buf.readInt();
    }

    public PacketBuffer writeInt(int value) {
        this.buf.writeInt(value);
        return this;
    }

    public long readLong() {
        return this.buf.readLong();
    }

    public PacketBuffer writeLong(long value) {
        this.buf.writeLong(value);
        return this;
    }

    public float readFloat() {
        return this.buf.readFloat();
    }

    public PacketBuffer writeFloat(float value) {
        this.buf.writeFloat(value);
        return this;
    }

    public double readDouble() {
        return this.buf.readDouble();
    }

    public PacketBuffer writeDouble(double value) {
        this.buf.writeDouble(value);
        return this;
    }

    public byte[] readBytes(int length) {
        byte[] bytes = new byte[length];
        this.buf.readBytes(bytes);
        return bytes;
    }

    public byte[] read(int length) {
        return readBytes(length);
    }

    public PacketBuffer readBytes(byte[] into) {
        this.buf.readBytes(into);
        return this;
    }

    public PacketBuffer writeBytes(byte[] bytes) {
        this.buf.writeBytes(bytes);
        return this;
    }

    public PacketBuffer writeBytes(ByteBuf bytes) {
        this.buf.writeBytes(bytes);
        return this;
    }

    /** Writes the readable bytes of the other buffer. */
    public PacketBuffer writeBytes(PacketBuffer bytes) {
        return writeBytes(bytes.buf);
    }

    public PacketBuffer writeBytes(byte[] bytes, int offset, int length) {
        this.buf.writeBytes(bytes, offset, length);
        return this;
    }

    /** Writes a length as a VarInt (CompressionEncoder's name for writeVarInt). */
    public void writeLength(int length) {
        writeVarInt(length);
    }

    public PacketBuffer writeBytes(ByteBuf bytes, int index, int length) {
        this.buf.writeBytes(bytes, index, length);
        return this;
    }

    /** Reads a length as a VarInt (PacketDecompressor's name for readVarInt). */
    public int readLength() {
        return readVarInt();
    }

    /** Reads an int value as a VarInt (protocol/ValuePacket's name; writeValue writes it). */
    public int readValue() {
        return readVarInt();
    }

    public void writeValue(int value) {
        writeVarInt(value);
    }

    /** An item stack under common/MetadataMap's name. */
    public ItemStack readRef() throws IOException {
        return readItemStack();
    }

    public void writeRef(ItemStack stack) {
        writeItemStack(stack);
    }

    // An item by its id (VarInt), the form game/ItemSlot reads and writes.
    public Item readItem() {
        return Item.getItemById(readVarInt());
    }

    public void writeItem(Item item) {
        writeVarInt(Item.getIdFromItem(item));
    }

    // An item stack under app/ElementList's name.
    public ItemStack readElement() throws IOException {
        return readItemStack();
    }

    public void writeElement(ItemStack stack) {
        writeItemStack(stack);
    }

    // An enum by its ordinal under the names of app/TaggedPayload (readObject/writeObject) and app/Wrapper (read/write).
    public <T extends Enum<T>> T readObject(Class<T> type) {
        return readEnum(type);
    }

    public void writeObject(Enum<?> value) {
        writeEnum(value);
    }

    public <T extends Enum<T>> T read(Class<T> type) {
        return readEnum(type);
    }

    public void write(Enum<?> value) {
        writeEnum(value);
    }

    // __/VectorPacket's names: the entity id as a VarInt, the mode as an enum.
    public int readSlot() {
        return readVarInt();
    }

    public void writeSlot(int value) {
        writeVarInt(value);
    }

    public void writeMode(Enum<?> value) {
        writeEnum(value);
    }

    // A block-state property under worldgen/ModelRef's names: written as its name.
    // PLACEHOLDER on the read side: a property cannot be found by its name here (no registry), so null.
    public Property readProperty() {
        readString();
        return null;
    }

    public void writeProperty(Property property) {
        writeString(property.getName());
    }
}
