// Stand-in for the host's NBT read-size accounter: counts the bits that reading a tag tree takes and stops a
// read that goes over its limit. The project's tag classes call it under several names (account, accountBits,
// accountBytes, addSize, track, writeLong); every one adds bits to the same count.
package tag;

public class SizeTracker {

    /** A tracker without a limit. */
    public static final SizeTracker UNLIMITED = new SizeTracker(0L) {
        @Override
        public void account(long bits) {
        }
    };

    private final long limit;
    private long read;

    public SizeTracker(long limit) {
        this.limit = limit;
    }

    public void account(long bits) {
        this.read += bits / 8L;
        if (this.read > this.limit) {
            throw new RuntimeException("tag tree too big: " + this.read + " bytes read, limit " + this.limit);
        }
    }

    public void accountBits(long bits) {
        account(bits);
    }

    public void accountBytes(long bits) {
        account(bits);
    }

    public void addSize(long bits) {
        account(bits);
    }

    public void track(long bits) {
        account(bits);
    }

    public void writeLong(long bits) {
        account(bits);
    }
}
