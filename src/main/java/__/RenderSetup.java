package __;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;

/**
 * Sets the GL state for drawing smooth lines; LineRenderer turns each of these back after drawing.
 */
public final class RenderSetup {
   public RenderSetup() {
      GL11.glEnable(GL11.GL_BLEND);
      GL11.glDisable(GL11.GL_TEXTURE_2D);
      GL11.glEnable(GL11.GL_LINE_SMOOTH);
      GL11.glDisable(GL11.GL_LIGHTING);
      GL11.glDisable(GL11.GL_DEPTH_TEST);
      GL11.glEnable(GL13.GL_MULTISAMPLE);
      GL11.glEnable(GL13.GL_SAMPLE_ALPHA_TO_COVERAGE);
   }
}
