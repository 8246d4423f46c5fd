// Stand-in for a spot that a core.Placement puts into an entry (there named Spot): a block, how many
// of it (1 unless given) and a span. Plain: it holds the three.
package core;

import game.Block;

public class LayerSpot {
    private final Block feature;
    private final int count;
    private final int span;

    public LayerSpot(Block feature) {
        this(feature, 1, 0);
    }

    public LayerSpot(Block feature, int count) {
        this(feature, count, 0);
    }

    public LayerSpot(Block feature, int count, int span) {
        this.feature = feature;
        this.count = count;
        this.span = span;
    }

    public Block feature() {
        return feature;
    }

    public int count() {
        return count;
    }

    public int span() {
        return span;
    }
}
