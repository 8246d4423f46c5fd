// Stand-in for the graphics add-on's block match: a block id and the metadata values it takes (no list:
// any metadata), as a shader pack's block aliases (wellevia/client/Group) list them.
package wellevia.client;

public class IdMatcher {
    private final int targetId;
    private final int[] metadatas;

    public IdMatcher(int targetId, int[] metadatas) {
        this.targetId = targetId;
        this.metadatas = metadatas;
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
