// Stand-in for the host's NBT base tag (the binary tag tree behind saves, items and packets): the type id,
// the binary write/read of the tag's payload, a copy, and the table that makes an empty tag for a type id.
// The tag classes themselves are the project's own (core/ByteTag, client/ShortTag, core/IntTag, game/LongTag,
// core/FloatTag, client/DoubleValue, client/ByteArrayTag, tag/StringTag, tag/TagList, __/DesTextTag) or
// stand-ins beside this one (CompoundTag, IntArrayTag).
//
// The project's tag classes name some members differently (getId/id/getType/getTypeId/typeId, read/load);
// each tag overrides one name of such a group and the other names lead to it.
package tag;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.lang.reflect.Constructor;

public abstract class Tag {

    // Type ids 0..11, the class that carries each (by name: they live in several packages of the project).
    private static final String[] TYPES = {"__.DesTextTag", "core.ByteTag", "client.ShortTag", "core.IntTag",
            "game.LongTag", "core.FloatTag", "client.DoubleValue", "client.ByteArrayTag", "tag.StringTag",
            "tag.TagList", "tag.CompoundTag", "tag.IntArrayTag"};

    protected abstract void write(DataOutput output) throws IOException;

    protected void read(DataInput input, int depth, SizeTracker tracker) throws IOException {
        load(input, depth, tracker);
    }

    protected void load(DataInput input, int depth, SizeTracker tracker) throws IOException {
        read(input, depth, tracker);
    }

    public byte getId() {
        return id();
    }

    public byte id() {
        return getTypeId();
    }

    public byte getTypeId() {
        return getType();
    }

    public byte getType() {
        return typeId();
    }

    public byte typeId() {
        return getId();
    }

    public abstract Tag copy();

    public boolean isEmpty() {
        return false;
    }

    /** The text a string tag holds; other tags answer their text form. */
    public String getString() {
        return getValue();
    }

    public String getValue() {
        return toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Tag && getId() == ((Tag) other).getId();
    }

    @Override
    public int hashCode() {
        return getId();
    }

    /** An empty tag of the given type id. */
    public static Tag create(byte id) {
        return make(id, null, null);
    }

    /** A tag of the given type id holding value (constructor taking valueType). */
    static Tag create(int id, Class<?> valueType, Object value) {
        return make(id, valueType, value);
    }

    private static Tag make(int id, Class<?> valueType, Object value) {
        if (id < 0 || id >= TYPES.length) {
            throw new IllegalArgumentException("unknown tag type " + id);
        }
        try {
            Class<?> type = Class.forName(TYPES[id]);
            Constructor<?> constructor = valueType == null ? type.getDeclaredConstructor() : type.getDeclaredConstructor(valueType);
            constructor.setAccessible(true);
            return (Tag) (valueType == null ? constructor.newInstance() : constructor.newInstance(value));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make tag type " + id, e);
        }
    }

    /** Base of the number tags; each tag overrides one name of each pair (getInt/intValue ...). */
    public abstract static class Numeric extends Tag {

        public long getLong() {
            return longValue();
        }

        public long longValue() {
            return getLong();
        }

        public int getInt() {
            return intValue();
        }

        public int intValue() {
            return getInt();
        }

        public short getShort() {
            return shortValue();
        }

        public short shortValue() {
            return getShort();
        }

        public byte getByte() {
            return byteValue();
        }

        public byte byteValue() {
            return getByte();
        }

        public double getDouble() {
            return doubleValue();
        }

        public double doubleValue() {
            return getDouble();
        }

        public float getFloat() {
            return floatValue();
        }

        public float floatValue() {
            return getFloat();
        }
    }
}
