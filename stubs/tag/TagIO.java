// Stand-in for the host's NBT stream helper: writes and reads a root compound tag, either plain on a
// DataOutput/DataInput or gzip-compressed on a byte stream (the ...Compressed and ...Stream names, and the
// overloads taking a plain OutputStream/InputStream, which is how the project's save code writes files).
package tag;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class TagIO {

    private TagIO() {
    }

    public static CompoundTag readCompressed(InputStream stream) throws IOException {
        try (DataInputStream input = new DataInputStream(new BufferedInputStream(new GZIPInputStream(stream)))) {
            return read(input, SizeTracker.UNLIMITED);
        }
    }

    public static void writeCompressed(CompoundTag tag, OutputStream stream) throws IOException {
        try (DataOutputStream output = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(stream)))) {
            write(tag, (DataOutput) output);
        }
    }

    public static CompoundTag readStream(InputStream stream) throws IOException {
        return readCompressed(stream);
    }

    public static void writeStream(CompoundTag tag, OutputStream stream) throws IOException {
        writeCompressed(tag, stream);
    }

    public static CompoundTag read(InputStream stream) throws IOException {
        return readCompressed(stream);
    }

    public static void write(CompoundTag tag, OutputStream stream) throws IOException {
        writeCompressed(tag, stream);
    }

    public static CompoundTag read(DataInputStream input) throws IOException {
        return read(input, SizeTracker.UNLIMITED);
    }

    public static CompoundTag read(DataInput input) throws IOException {
        return read(input, SizeTracker.UNLIMITED);
    }

    public static CompoundTag read(DataInput input, SizeTracker tracker) throws IOException {
        byte id = input.readByte();
        if (id == 0) {
            throw new IOException("root tag is empty");
        }
        input.readUTF();
        Tag tag = Tag.create(id);
        tag.read(input, 0, tracker);
        if (!(tag instanceof CompoundTag)) {
            throw new IOException("root tag must be a compound tag");
        }
        return (CompoundTag) tag;
    }

    public static void write(CompoundTag tag, DataOutputStream output) throws IOException {
        write(tag, (DataOutput) output);
    }

    public static void write(CompoundTag tag, DataOutput output) throws IOException {
        output.writeByte(tag.getId());
        output.writeUTF("");
        tag.write(output);
    }
}
