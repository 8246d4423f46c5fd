// Stand-in for the host's culling view: the plane-clipping helper (game.Frustum) seen from a view
// position; tells whether a box lies inside the view frustum.
package client;

import geometry.BoundingBox;

public class Frustum {
    private final game.Frustum clipping;
    private double x;
    private double y;
    private double z;

    public Frustum(game.Frustum clipping) {
        this.clipping = clipping;
    }

    public void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public boolean isBoxInFrustum(BoundingBox box) {
        return this.clipping.intersects(box.minX - this.x, box.minY - this.y, box.minZ - this.z,
                box.maxX - this.x, box.maxY - this.y, box.maxZ - this.z);
    }

    public boolean isVisible(BoundingBox box) {
        return this.isBoxInFrustum(box);
    }
}
