/*
 * Holds a mutable three-component double vector starting at zero.
 */
package mod;

public final class Vector3d
{
	public transient double x;
	public transient double y = 0;
	public transient double z = 0;

	public Vector3d()
	{
		x = 0;
	}
	
	public static transient boolean debugFlag;
}
