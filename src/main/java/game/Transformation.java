/*
 * A transformation contract that exposes its 4x4 matrix and maps a Direction, alone or with an
 * index, to its transformed result.
 */
package game;

import javax.vecmath.Matrix4f;

@SuppressWarnings("javadoc")
public interface Transformation
{
  @SuppressWarnings("javadoc")
  public Matrix4f getMatrix();

  @SuppressWarnings("javadoc")
  public Direction transform(final Direction shape);

  @SuppressWarnings("javadoc")
  public int transform(final Direction shape, final int index);
}
