// Stand-in for the host's location interface: a point's x, y and z as doubles (the base of the
// block source interface). Other names pointed here: Bounded (__/Measurable).
package game;

public interface PointLocation {
    double getX();

    double getY();

    double getZ();
}
