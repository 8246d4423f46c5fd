package game;

import javax.vecmath.Matrix4f;

@SuppressWarnings("javadoc")
public interface Transformation
{
  @SuppressWarnings("javadoc")
  public Matrix4f getMatrix();

  @SuppressWarnings("javadoc")
  public Shape transform(final Shape shape);

  @SuppressWarnings("javadoc")
  public int transform(final Shape shape, final int index);
}
