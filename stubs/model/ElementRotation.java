// Stand-in for the host's rotation of a block model element: origin, axis, angle and whether the element
// is rescaled. Plain: holds the values it is made with.
package model;

import org.lwjgl.util.vector.Vector3f;

import game.Direction;

public class ElementRotation {
    public final Vector3f origin;
    public final Direction.Axis axis;
    public final float angle;
    public final boolean rescale;

    public ElementRotation(Vector3f origin, Direction.Axis axis, float angle, boolean rescale) {
        this.origin = origin;
        this.axis = axis;
        this.angle = angle;
        this.rescale = rescale;
    }
}
