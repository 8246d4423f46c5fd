package client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

import core.ByteTag;
import core.FloatTag;
import core.IntTag;
import game.LongTag;
import tag.CompoundTag;
import tag.SizeTracker;
import tag.Tag;
import tag.TagIO;

/** The tag classes write and read their payloads, as a save file or packet carries them. */
public class NbtTagsTest {

    private static CompoundTag sample() {
        CompoundTag root = new CompoundTag();
        root.put("b", new ByteTag((byte) -7));
        root.put("s", new ShortTag((short) -300));
        root.put("i", new IntTag(123456789));
        root.put("l", new LongTag(-1L << 40));
        root.put("f", new FloatTag(2.5f));
        root.put("d", new DoubleValue(-0.125d));
        root.put("a", new ByteArrayTag(new byte[] {1, 2, 3, 127}));
        return root;
    }

    @Test
    public void tagTreeSurvivesACompressedSaveAndLoad() throws IOException {
        CompoundTag written = sample();
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        TagIO.writeCompressed(written, file);
        CompoundTag read = TagIO.readCompressed(new ByteArrayInputStream(file.toByteArray()));
        for (String key : written.keys()) {
            assertEquals(key, written.get(key), read.get(key));
        }
        assertEquals(-300, ((ShortTag) read.get("s")).getInt());
        assertEquals(-1L << 40, ((LongTag) read.get("l")).longValue());
        assertArrayEquals(new byte[] {1, 2, 3, 127}, ((ByteArrayTag) read.get("a")).getData());
    }

    @Test
    public void byteArrayLengthIsChargedBeforeItsDataIsRead() throws IOException {
        CompoundTag root = new CompoundTag();
        root.put("a", new ByteArrayTag(new byte[4096]));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        TagIO.write(root, (java.io.DataOutput) new DataOutputStream(bytes));
        byte[] data = bytes.toByteArray();
        TagIO.read(new DataInputStream(new ByteArrayInputStream(data)), new SizeTracker(8192L));
        try {
            TagIO.read(new DataInputStream(new ByteArrayInputStream(data)), new SizeTracker(2048L));
            fail("a 4096-byte array read under a 2048-byte limit");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void tagsOfOtherTypesOrCopiesOfChangedDataDiffer() {
        assertNotEquals(new ShortTag((short) 5), new IntTag(5));
        assertNotEquals(new IntTag(5), new LongTag(5L));
        assertNotEquals(new FloatTag(1.5f), new FloatTag(1.25f));
        byte[] data = {9, 9};
        ByteArrayTag original = new ByteArrayTag(data);
        Tag copy = original.copy();
        data[0] = 0;
        assertFalse(copy.equals(original));
        assertEquals(new ByteArrayTag(new byte[] {9, 9}), copy);
    }
}
