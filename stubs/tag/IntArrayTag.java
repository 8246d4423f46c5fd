// Stand-in for the host's NBT int-array tag (type 11): an int[] payload written as a length and the ints.
package tag;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class IntArrayTag extends Tag {

    private int[] data;

    IntArrayTag() {
    }

    public IntArrayTag(int[] data) {
        this.data = data;
    }

    @Override
    protected void write(DataOutput output) throws IOException {
        output.writeInt(this.data.length);
        for (int value : this.data) {
            output.writeInt(value);
        }
    }

    @Override
    protected void read(DataInput input, int depth, SizeTracker tracker) throws IOException {
        // PLACEHOLDER: the host's fixed share for the tag only outside knowledge could give: none; 32 bits an int.
        int length = input.readInt();
        tracker.account(32L * length);
        this.data = new int[length];
        for (int i = 0; i < length; ++i) {
            this.data[i] = input.readInt();
        }
    }

    @Override
    public byte getId() {
        return 11;
    }

    public int[] getIntArray() {
        return this.data;
    }

    public int[] getValues() {
        return getIntArray();
    }

    @Override
    public Tag copy() {
        return new IntArrayTag(this.data.clone());
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && Arrays.equals(this.data, ((IntArrayTag) other).data);
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ Arrays.hashCode(this.data);
    }

    @Override
    public String toString() {
        return Arrays.toString(this.data);
    }
}
