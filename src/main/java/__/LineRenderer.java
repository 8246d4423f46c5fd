/*
 * Draws one line segment in immediate-mode OpenGL with a given width, inside a pushed matrix after
 * RenderSetup; creating an instance does the drawing.
 */
package __;

import org.lwjgl.opengl.GL11;

public final class LineRenderer {
   public static transient boolean drawEnabled;

   // Draws a single line segment between two points, then resets the GL state
   public LineRenderer(double x1, double y1, double z1, double x2, double y2, double z2, float width) {
      super();
      // Must pair with glPopMatrix below; the pop restores the matrix only, not the capabilities
      // switched afterwards.
      GL11.glPushMatrix();
      new RenderSetup();
      GL11.glLineWidth(width);
      GL11.glBegin((int)((long)-513127844 ^ -513127843));
      GL11.glVertex3d(x1, y1, z1);
      GL11.glVertex3d(x2, y2, z2);
      GL11.glEnd();
      // These switches run after glEnd, so they affect later drawing, not this segment.
      GL11.glDisable((int)((long)1214802125 ^ 1214800687));
      GL11.glEnable((int)((long)-600093319 ^ -600096616));
      GL11.glDisable((int)((long)-499977271 ^ -499975959));
      GL11.glEnable((int)((long)658428101 ^ 658430869));
      GL11.glEnable((int)((long)1441232784 ^ 1441234145));
      GL11.glDisable((int)((long)1957463001 ^ 1957430084));
      GL11.glDisable((int)((long)1330773064 ^ 1330740438));
      GL11.glPopMatrix();
   }
}
