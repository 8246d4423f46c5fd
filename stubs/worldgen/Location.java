// Stand-in for the location worldgen/Monster's siege data holds (named Location there): a point, and a
// box centred on a point. Plain: it holds its point; the box it makes has no size (PLACEHOLDER: the
// size only outside knowledge could tell).
package worldgen;

import __.Vec3;
import geometry.BoundingBox;

public class Location {
    private final Vec3 point;

    public Location(Vec3 point) {
        this.point = point;
    }

    public Vec3 toVec() {
        return point;
    }

    public BoundingBox createBoxCenteredAt(Vec3 centre) {
        return new BoundingBox(centre.x, centre.y, centre.z, centre.x, centre.y, centre.z);
    }
}
