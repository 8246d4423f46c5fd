package __;

import com.google.common.base.Objects;

/**
 * Integer x/y/z position.
 */
public class Vec3i implements Comparable {

  /**
   * Equal exactly when x, y and z match, consistent with compare.
   */
  @Override
  public boolean equals(final Object object) {
    if (this == object) {
      return true;
    }
    if (!(object instanceof Vec3i)) {
      return false;
    } else {
      final Vec3i chunkPos = (Vec3i) object;

      return this.getX() != chunkPos.getX() ? false : (this.getY() != chunkPos.getY() ? false : this.getZ() == chunkPos.getZ());
    }
  }

  private int y;
  private int z;
  public static Vec3i ORIGIN;

  static {

    ORIGIN = new Vec3i(0, 0, 0);
  }

  private int x;

  public double distanceSq(final double x2, final double y2, final double z2) {
    final double d4 = this.getX() - x2;
    final double d5 = this.getY() - y2;
    final double d6 = this.getZ() - z2;
    return d4 * d4 + d5 * d5 + d6 * d6;
  }

  /**
   * Measures from the corner; distanceSqToCenter measures from the block centre.
   */
  public double distanceSq(final Vec3i res) {
    return this.distanceSq(res.getX(), res.getY(), res.getZ());
  }

  public int getY() {
    return this.y;
  }

  /**
   * The 0.5 offsets measure from the centre: block (0,0,0) to point (0,0,0) gives 0.75.
   */
  public double distanceSqToCenter(final double xIn, final double yIn, final double zIn) {
    final double d0 = this.getX() + 0.5D - xIn;
    final double d1 = this.getY() + 0.5D - yIn;
    final double d2 = this.getZ() + 0.5D - zIn;
    return d0 * d0 + d1 * d1 + d2 * d2;
  }

  public int getZ() {
    return this.z;
  }

  @Override
  public int compareTo(final Object o) {
    // Throws ClassCastException for anything but a Vec3i.
    final Vec3i resl = (Vec3i) o;
    return this.compare(resl);
  }

  /**
   * Orders by y, then z, then x.
   */
  public int compare(final Vec3i resl) {
    if (this.getY() != resl.getY()) {
      return this.getY() - resl.getY();
    }
    if (this.getZ() != resl.getZ()) {
      return this.getZ() - resl.getZ();
    }
    return this.getX() - resl.getX();
  }

  public Vec3i crossProduct(final Vec3i vec) {
    // Integer cross product, e.g. (1,0,0) x (0,1,0) = (0,0,1).
    return new Vec3i(this.getY() * vec.getZ() - this.getZ() * vec.getY(), this.getZ() * vec.getX() - this.getX() * vec.getZ(), this.getX() * vec.getY() - this.getY() * vec.getX());
  }

  @Override
  public String toString() {
    return Objects.toStringHelper(this).add("x", this.getX()).add("y", this.getY()).add("z", this.getZ()).toString();
  }

  public Vec3i(final double x, final double y, final double z) {
    // Floors each axis, so (-0.5, 1.9, 2.0) becomes (-1, 1, 2).
    this(MathUtil.floor(x), MathUtil.floor(y), MathUtil.floor(z));
  }

  @Override
  public int hashCode() {
    // For (x=1, y=2, z=3): (2 + 93) * 31 + 1 = 2946.
    return (this.getY() + this.getZ() * 31) * 31 + this.getX();
  }

  public int getX() {
    return this.x;
  }

  public int x() {
    return this.getX();
  }

  public int y() {
    return this.getY();
  }

  public int z() {
    return this.getZ();
  }

  public Vec3i cross(final Vec3i vec) {
    return this.crossProduct(vec);
  }

  public Vec3i(final int xIn, final int yIn, final int zIn) {
    this.x = xIn;
    this.y = yIn;
    this.z = zIn;
  }

}
