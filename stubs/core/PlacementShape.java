// Stand-in for a shape core/RandomPlacement draws at random (there named Shape): the known shapes
// (shapes, filled by whoever makes them) and the lower and upper bound of the count it allows.
// Plain: it holds them.
package core;

public class PlacementShape {
    public static PlacementShape[] shapes = new PlacementShape[0];

    private final int lowerBound;
    private final int upperBound;

    public PlacementShape(int lowerBound, int upperBound) {
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    public int lowerBound() {
        return lowerBound;
    }

    public int upperBound() {
        return upperBound;
    }
}
