// Stand-in for what a block is resolved against into a core.Placement spot (core/RandomPlacement):
// a shape and a count. Plain: it holds the two.
package core;

public class PlacementSpec {
    private final PlacementShape shape;
    private final int count;

    public PlacementSpec(PlacementShape shape, int count) {
        this.shape = shape;
        this.count = count;
    }

    public PlacementShape getShape() {
        return shape;
    }

    public int getCount() {
        return count;
    }
}
