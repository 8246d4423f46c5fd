/*
 * Draws the twelve edges of the axis-aligned box spanned by two corners as immediate-mode OpenGL
 * lines. All of it happens in the constructor, so constructing an instance is the draw and needs a
 * current GL context.
 */
package client;

import org.lwjgl.opengl.GL11;

public final class WireframeBox
{
   public static transient boolean guardFlag;

   public WireframeBox(final double x1, final double y1, final double z1, final double x2, final double y2, final double z2, final float width) {
      // Width is set before glBegin because it cannot change between glBegin and glEnd; it stays
      // in effect after this constructor returns.
      GL11.glLineWidth(width);
      // GL_LINES joins vertices in pairs, so each group of eight vertices makes four segments;
      // this group is the four vertical edges from y1 to y2, which groups two, five and six also
      // emit.
      GL11.glBegin(GL11.GL_LINES);
      GL11.glVertex3d(x1, y1, z1);
      GL11.glVertex3d(x1, y2, z1);
      GL11.glVertex3d(x2, y1, z1);
      GL11.glVertex3d(x2, y2, z1);
      GL11.glVertex3d(x2, y1, z2);
      GL11.glVertex3d(x2, y2, z2);
      GL11.glVertex3d(x1, y1, z2);
      GL11.glVertex3d(x1, y2, z2);
      GL11.glEnd();
      GL11.glBegin(GL11.GL_LINES);
      GL11.glVertex3d(x2, y2, z1);
      GL11.glVertex3d(x2, y1, z1);
      GL11.glVertex3d(x1, y2, z1);
      GL11.glVertex3d(x1, y1, z1);
      GL11.glVertex3d(x1, y2, z2);
      GL11.glVertex3d(x1, y1, z2);
      GL11.glVertex3d(x2, y2, z2);
      GL11.glVertex3d(x2, y1, z2);
      GL11.glEnd();
      // Top face at y2: two edges run along x and two along z; the next group draws the same four
      // at y1.
      GL11.glBegin(GL11.GL_LINES);
      GL11.glVertex3d(x1, y2, z1);
      GL11.glVertex3d(x2, y2, z1);
      GL11.glVertex3d(x2, y2, z2);
      GL11.glVertex3d(x1, y2, z2);
      GL11.glVertex3d(x1, y2, z1);
      GL11.glVertex3d(x1, y2, z2);
      GL11.glVertex3d(x2, y2, z2);
      GL11.glVertex3d(x2, y2, z1);
      GL11.glEnd();
      GL11.glBegin(GL11.GL_LINES);
      GL11.glVertex3d(x1, y1, z1);
      GL11.glVertex3d(x2, y1, z1);
      GL11.glVertex3d(x2, y1, z2);
      GL11.glVertex3d(x1, y1, z2);
      GL11.glVertex3d(x1, y1, z1);
      GL11.glVertex3d(x1, y1, z2);
      GL11.glVertex3d(x2, y1, z2);
      GL11.glVertex3d(x2, y1, z1);
      GL11.glEnd();
      GL11.glBegin(GL11.GL_LINES);
      GL11.glVertex3d(x1, y1, z1);
      GL11.glVertex3d(x1, y2, z1);
      GL11.glVertex3d(x1, y1, z2);
      GL11.glVertex3d(x1, y2, z2);
      GL11.glVertex3d(x2, y1, z2);
      GL11.glVertex3d(x2, y2, z2);
      GL11.glVertex3d(x2, y1, z1);
      GL11.glVertex3d(x2, y2, z1);
      GL11.glEnd();
      GL11.glBegin(GL11.GL_LINES);
      GL11.glVertex3d(x1, y2, z2);
      GL11.glVertex3d(x1, y1, z2);
      GL11.glVertex3d(x1, y2, z1);
      GL11.glVertex3d(x1, y1, z1);
      GL11.glVertex3d(x2, y2, z1);
      GL11.glVertex3d(x2, y1, z1);
      GL11.glVertex3d(x2, y2, z2);
      GL11.glVertex3d(x2, y1, z2);
      GL11.glEnd();
   }
}
