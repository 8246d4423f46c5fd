// Stand-in for the host's immutable three-component double vector (a point or a direction in the
// world: entity positions, motion, ray ends). Other names pointed here: Vec3d, Vec, PositionVector,
// Location (where it means a double position). The project's own __.Vector3 is the same concept
// under another name.
package __;

public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0.0D, 0.0D, 0.0D);

    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3(Vec3i vec) {
        this(vec.getX(), vec.getY(), vec.getZ());
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 add(double dx, double dy, double dz) {
        return new Vec3(x + dx, y + dy, z + dz);
    }

    public Vec3 add(Vec3 other) {
        return add(other.x, other.y, other.z);
    }

    public Vec3 addVector(double dx, double dy, double dz) {
        return add(dx, dy, dz);
    }

    public Vec3 offset(double dx, double dy, double dz) {
        return add(dx, dy, dz);
    }

    public Vec3 subtract(double dx, double dy, double dz) {
        return add(-dx, -dy, -dz);
    }

    public Vec3 subtract(Vec3 other) {
        return subtract(other.x, other.y, other.z);
    }

    public Vec3 scale(double factor) {
        return new Vec3(x * factor, y * factor, z * factor);
    }

    public Vec3 scale(double fx, double fy, double fz) {
        return new Vec3(x * fx, y * fy, z * fz);
    }

    public double lengthSquared() {
        return x * x + y * y + z * z;
    }

    public double length() {
        return Math.sqrt(lengthSquared());
    }

    public double getLength() {
        return length();
    }

    /** The unit vector in the same direction; the zero vector for a (nearly) zero length. */
    public Vec3 normalize() {
        double length = length();
        return length < 1.0E-4D ? ZERO : new Vec3(x / length, y / length, z / length);
    }

    public double dotProduct(Vec3 other) {
        return x * other.x + y * other.y + z * other.z;
    }

    public double dot(Vec3 other) {
        return dotProduct(other);
    }

    public Vec3 crossProduct(Vec3 other) {
        return new Vec3(y * other.z - z * other.y, z * other.x - x * other.z, x * other.y - y * other.x);
    }

    public Vec3 cross(Vec3 other) {
        return crossProduct(other);
    }

    public double squareDistanceTo(double px, double py, double pz) {
        double dx = px - x;
        double dy = py - y;
        double dz = pz - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double squareDistanceTo(Vec3 other) {
        return squareDistanceTo(other.x, other.y, other.z);
    }

    public double distanceSq(Vec3 other) {
        return squareDistanceTo(other);
    }

    public double distanceSqr(Vec3 other) {
        return squareDistanceTo(other);
    }

    public double distanceSquared(Vec3 other) {
        return squareDistanceTo(other);
    }

    public double distanceTo(Vec3 other) {
        return Math.sqrt(squareDistanceTo(other));
    }

    /**
     * The point on the segment from this to end whose x is the given value, or null when the
     * segment does not reach it (or runs parallel to that plane).
     */
    public Vec3 intermediateX(Vec3 end, double value) {
        double dx = end.x - x;
        if (dx * dx < 1.0E-7D) {
            return null;
        }
        double t = (value - x) / dx;
        return t < 0.0D || t > 1.0D ? null : new Vec3(x + dx * t, y + (end.y - y) * t, z + (end.z - z) * t);
    }

    public Vec3 intermediateY(Vec3 end, double value) {
        double dy = end.y - y;
        if (dy * dy < 1.0E-7D) {
            return null;
        }
        double t = (value - y) / dy;
        return t < 0.0D || t > 1.0D ? null : new Vec3(x + (end.x - x) * t, y + dy * t, z + (end.z - z) * t);
    }

    public Vec3 intermediateZ(Vec3 end, double value) {
        double dz = end.z - z;
        if (dz * dz < 1.0E-7D) {
            return null;
        }
        double t = (value - z) / dz;
        return t < 0.0D || t > 1.0D ? null : new Vec3(x + (end.x - x) * t, y + (end.y - y) * t, z + dz * t);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Vec3)) {
            return false;
        }
        Vec3 vec = (Vec3) other;
        return Double.compare(vec.x, x) == 0 && Double.compare(vec.y, y) == 0 && Double.compare(vec.z, z) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(x);
        int hash = (int) (bits ^ bits >>> 32);
        bits = Double.doubleToLongBits(y);
        hash = 31 * hash + (int) (bits ^ bits >>> 32);
        bits = Double.doubleToLongBits(z);
        return 31 * hash + (int) (bits ^ bits >>> 32);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }

    // This vector turned about the x axis by the angle (radians).
    public Vec3 rotatePitch(float angle) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        return new Vec3(x, y * cos + z * sin, z * cos - y * sin);
    }

    // This vector turned about the y axis by the angle (radians).
    public Vec3 rotateYaw(float angle) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        return new Vec3(x * cos + z * sin, y, z * cos - x * sin);
    }
}
