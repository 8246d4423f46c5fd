// Stand-in for the host's stronghold piece weight entry: a piece class with its weight, how many
// of it may be placed (limit, 0 for any number) and how many were placed (count).
package structure;

public class StructurePieces$PieceWeight {
    public Class target;
    public int weight;
    public int count;
    public int limit;

    public StructurePieces$PieceWeight(final Class target, final int weight, final int limit) {
        this.target = target;
        this.weight = weight;
        this.limit = limit;
    }

    /** Whether one more of this piece may be placed at the given depth. */
    public boolean accepts(final int depth) {
        return this.test(depth);
    }

    /** The same question as accepts, under the name the project's weight entries override. */
    public boolean test(final int depth) {
        return this.isAvailable();
    }

    /** Whether the limit still leaves room for one more of this piece. */
    public boolean isAvailable() {
        return this.limit == 0 || this.count < this.limit;
    }
}
