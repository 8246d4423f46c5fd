/*
 * Mutable holder for a 3D position in doubles, a float u/v texture pair and one boolean flag.
 * Because every field is public, the getters and setters are conveniences only, and a write made
 * through a field or a setter is seen both ways. The constructor sets all six values at once, and
 * no member checks or derives anything.
 */
package __;

/**
 * Vertex. A position with u/v values and a flag.
 */
public final class Vertex extends Object {

	public double x;
	public double y;
	public double z;
	public float u;
	public float v;
	public boolean flag;
	public Vertex(final double x, final double y, final double z, final float u, final float v, final boolean flag) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.u = u;
		this.v = v;
		this.flag = flag;
	}
	public strictfp void setFlag(final boolean flag) {
		this.flag = flag;
	}
	public strictfp double getZ() {
		return z;
	}
	public strictfp void setV(final float v) {
		this.v = v;
	}
	public strictfp float getV() {
		return v;
	}
	public strictfp float getU() {
		return u;
	}
	public strictfp void setX(final double x) {
		this.x = x;
	}
	public strictfp void setZ(final double z) {
		this.z = z;
	}
	public strictfp double getX() {
		return x;
	}
	public strictfp void setY(final double y) {
		this.y = y;
	}
	public strictfp boolean isFlag() {
		return flag;
	}
	public strictfp void setU(final float u) {
		this.u = u;
	}
	public strictfp double getY() {
		return y;
	}
}
