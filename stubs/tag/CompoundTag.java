// Stand-in for the host's NBT compound tag (type 10): named child tags, typed getters that answer a default
// (0, "", empty) when the key is missing or holds another type, and setters that wrap a value in the tag of
// its type. The project's callers use old and new member names side by side (setInteger/setInt/putInt,
// hasKey/contains, getTagList/getList ...); each name below does the same as its partner.
package tag;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag extends Tag {

    private final Map<String, Tag> tags = new HashMap<>();

    public CompoundTag() {
    }

    @Override
    protected void write(DataOutput output) throws IOException {
        for (Map.Entry<String, Tag> entry : this.tags.entrySet()) {
            Tag tag = entry.getValue();
            output.writeByte(tag.getId());
            if (tag.getId() != 0) {
                output.writeUTF(entry.getKey());
                tag.write(output);
            }
        }
        output.writeByte(0);
    }

    @Override
    protected void read(DataInput input, int depth, SizeTracker tracker) throws IOException {
        // The bits each part takes: 16 a key's character. PLACEHOLDER: the host's fixed share for the compound,
        // each entry and each replaced entry only outside knowledge could give (the tree's own tags give theirs:
        // tag/TagList 296, game/LongTag 128): none. Depth over 512 fails as tag/TagList:170 has it.
        if (depth > 512) {
            throw new RuntimeException("tag tree nested deeper than 512");
        }
        this.tags.clear();
        byte id;
        while ((id = input.readByte()) != 0) {
            String key = input.readUTF();
            tracker.account(16L * key.length());
            Tag tag = Tag.create(id);
            tag.read(input, depth + 1, tracker);
            this.tags.put(key, tag);
        }
    }

    @Override
    public byte getId() {
        return 10;
    }

    public Set<String> keys() {
        return this.tags.keySet();
    }

    public Set<String> getKeys() {
        return keys();
    }

    public int size() {
        return this.tags.size();
    }

    // ---- put ----

    public void put(String key, Tag value) {
        this.tags.put(key, value);
    }

    public void setTag(String key, Tag value) {
        put(key, value);
    }

    public void putTag(String key, Tag value) {
        put(key, value);
    }

    public void setCompound(String key, Tag value) {
        put(key, value);
    }

    public void putList(String key, Tag value) {
        put(key, value);
    }

    public void setList(String key, Tag value) {
        put(key, value);
    }

    public void putByte(String key, byte value) {
        put(key, Tag.create(1, byte.class, value));
    }

    public void setByte(String key, byte value) {
        putByte(key, value);
    }

    public void putShort(String key, short value) {
        put(key, Tag.create(2, short.class, value));
    }

    public void setShort(String key, short value) {
        putShort(key, value);
    }

    public void putInt(String key, int value) {
        put(key, Tag.create(3, int.class, value));
    }

    public void setInt(String key, int value) {
        putInt(key, value);
    }

    public void setInteger(String key, int value) {
        putInt(key, value);
    }

    public void putLong(String key, long value) {
        put(key, Tag.create(4, long.class, value));
    }

    public void setLong(String key, long value) {
        putLong(key, value);
    }

    public void putFloat(String key, float value) {
        put(key, Tag.create(5, float.class, value));
    }

    public void setFloat(String key, float value) {
        putFloat(key, value);
    }

    public void putDouble(String key, double value) {
        put(key, Tag.create(6, double.class, value));
    }

    public void setDouble(String key, double value) {
        putDouble(key, value);
    }

    public void putByteArray(String key, byte[] value) {
        put(key, Tag.create(7, byte[].class, value));
    }

    public void setByteArray(String key, byte[] value) {
        putByteArray(key, value);
    }

    public void putString(String key, String value) {
        put(key, Tag.create(8, String.class, value));
    }

    public void setString(String key, String value) {
        putString(key, value);
    }

    /** An int array / byte array under the short name worldgen/EncryptedResources calls. */
    public void put(String key, int[] value) {
        putIntArray(key, value);
    }

    public void put(String key, byte[] value) {
        putByteArray(key, value);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void putIntArray(String key, int[] value) {
        put(key, new IntArrayTag(value));
    }

    public void setIntArray(String key, int[] value) {
        putIntArray(key, value);
    }

    public void putBoolean(String key, boolean value) {
        putByte(key, (byte) (value ? 1 : 0));
    }

    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    // ---- look-up ----

    public Tag get(String key) {
        return this.tags.get(key);
    }

    public Tag getTag(String key) {
        return get(key);
    }

    public Tag getNode(String key) {
        return get(key);
    }

    public byte getTagType(String key) {
        Tag tag = this.tags.get(key);
        return tag == null ? 0 : tag.getId();
    }

    public boolean contains(String key) {
        return this.tags.containsKey(key);
    }

    public boolean hasKey(String key) {
        return contains(key);
    }

    public boolean hasTag(String key) {
        return contains(key);
    }

    /** True when key holds a tag of the type; type 99 stands for any number type. */
    public boolean contains(String key, int type) {
        byte id = getTagType(key);
        return id == type || type == 99 && id >= 1 && id <= 6;
    }

    /** hasKey(key, type) under worldgen/ObfuscatedStrings' name. */
    public boolean has(String key, int type) {
        return contains(key, type);
    }

    public boolean hasKey(String key, int type) {
        return contains(key, type);
    }

    public boolean hasKeyOfType(String key, int type) {
        return contains(key, type);
    }

    public boolean hasTag(String key, int type) {
        return contains(key, type);
    }

    public boolean hasEntry(String key, int type) {
        return contains(key, type);
    }

    public void remove(String key) {
        this.tags.remove(key);
    }

    public void removeTag(String key) {
        remove(key);
    }

    // ---- typed getters ----

    private Numeric number(String key) {
        return contains(key, 99) ? (Numeric) this.tags.get(key) : null;
    }

    public byte getByte(String key) {
        Numeric tag = number(key);
        return tag == null ? 0 : tag.getByte();
    }

    public short getShort(String key) {
        Numeric tag = number(key);
        return tag == null ? 0 : tag.getShort();
    }

    public int getInt(String key) {
        Numeric tag = number(key);
        return tag == null ? 0 : tag.getInt();
    }

    /** getInteger under worldgen/ObfuscatedStrings' name. */
    public int lookupInt(String key) {
        return getInt(key);
    }

    public int getInteger(String key) {
        return getInt(key);
    }

    public long getLong(String key) {
        Numeric tag = number(key);
        return tag == null ? 0L : tag.getLong();
    }

    public float getFloat(String key) {
        Numeric tag = number(key);
        return tag == null ? 0.0F : tag.getFloat();
    }

    public double getDouble(String key) {
        Numeric tag = number(key);
        return tag == null ? 0.0D : tag.getDouble();
    }

    public boolean getBoolean(String key) {
        return getByte(key) != 0;
    }

    public String getString(String key) {
        return contains(key, 8) ? this.tags.get(key).getString() : "";
    }

    public String lookup(String key) {
        return getString(key);
    }

    public byte[] getByteArray(String key) {
        if (!contains(key, 7)) {
            return new byte[0];
        }
        // The byte-array tag is the project's client/ByteArrayTag, reached by name (see Tag).
        try {
            Method data = this.tags.get(key).getClass().getMethod("getData");
            return (byte[]) data.invoke(this.tags.get(key));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public int[] getIntArray(String key) {
        return contains(key, 11) ? ((IntArrayTag) this.tags.get(key)).getIntArray() : new int[0];
    }

    public CompoundTag getCompound(String key) {
        return contains(key, 10) ? (CompoundTag) this.tags.get(key) : new CompoundTag();
    }

    public CompoundTag getCompoundTag(String key) {
        return getCompound(key);
    }

    /** The list under key when its elements have the type; else an empty list. */
    public TagList getList(String key, int type) {
        if (getTagType(key) == 9) {
            TagList list = (TagList) this.tags.get(key);
            if (list.size() == 0 || list.getElementType() == type) {
                return list;
            }
        }
        return new TagList();
    }

    public TagList getTagList(String key, int type) {
        return getList(key, type);
    }

    @Override
    public boolean isEmpty() {
        return this.tags.isEmpty();
    }

    @Override
    public Tag copy() {
        CompoundTag copy = new CompoundTag();
        for (Map.Entry<String, Tag> entry : this.tags.entrySet()) {
            copy.put(entry.getKey(), entry.getValue().copy());
        }
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && this.tags.equals(((CompoundTag) other).tags);
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ this.tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("{");
        for (Map.Entry<String, Tag> entry : this.tags.entrySet()) {
            if (builder.length() != 1) {
                builder.append(',');
            }
            builder.append(entry.getKey()).append(':').append(entry.getValue());
        }
        return builder.append('}').toString();
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    // The put forms game/LivingEntity uses for a float and a short.
    public void put(String key, float value) {
        setFloat(key, value);
    }

    public void put(String key, short value) {
        setShort(key, value);
    }

    /** setTag under __/EntryList's name. */
    public void setChildren(String key, Tag value) {
        setTag(key, value);
    }

    // The forms __/Hunter uses: setInteger, hasKey(key, type), getInteger.
    public void put(String key, int value) {
        setInteger(key, value);
    }

    public boolean flag(String key, int type) {
        return hasKey(key, type);
    }

    public int read(String key) {
        return getInteger(key);
    }

    public java.util.Set<String> keySet() {
        return getKeys();
    }

    /** putByte under the name __/Tnt calls. */
    public void write(String key, byte value) {
        putByte(key, value);
    }

    /** getByte under the name __/Tnt calls (it reads back what write(key, byte) stored). */
    public byte readValue(String key) {
        return getByte(key);
    }


    // getBoolean and putBoolean under the names game/DesStringDecoder (the witch hut) calls.
    public boolean getFlag(String key) {
        return getBoolean(key);
    }

    public void putFlag(String key, boolean value) {
        putBoolean(key, value);
    }

    /** getByte under __/Vehicle's name. */
    public byte getLevel(String key) {
        return getByte(key);
    }
}
