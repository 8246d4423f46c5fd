// Stand-in for the graphics add-on's block match: a block id and the metadata values it takes (no list:
// any metadata), as a shader pack's block aliases (wellevia/client/Group) list them. Other names pointed
// here: Entry (__/ColorMap, renamed there; getId = getTargetId, setValue adds a metadata value).
package wellevia.client;

public class IdMatcher {
    private final int targetId;
    private int[] metadatas;

    public IdMatcher(int targetId, int[] metadatas) {
        this.targetId = targetId;
        this.metadatas = metadatas;
    }

    /** A match of the block id with any metadata. */
    public IdMatcher(int targetId) {
        this(targetId, null);
    }

    /** A match of the block id with one metadata value. */
    public IdMatcher(int targetId, int metadata) {
        this(targetId, new int[] {metadata});
    }

    public int getId() {
        return getTargetId();
    }

    /** Adds a metadata value the match takes (a match of any metadata stays so). */
    public void setValue(int metadata) {
        if (this.metadatas == null) {
            return;
        }
        int[] values = java.util.Arrays.copyOf(this.metadatas, this.metadatas.length + 1);
        values[this.metadatas.length] = metadata;
        this.metadatas = values;
    }

    public int getTargetId() {
        return this.targetId;
    }

    /** Whether the block id and metadata are this match's. */
    public boolean test(int id, int metadata) {
        if (id != this.targetId) {
            return false;
        }
        if (this.metadatas == null) {
            return true;
        }
        for (int value : this.metadatas) {
            if (value == metadata) {
                return true;
            }
        }
        return false;
    }
}
