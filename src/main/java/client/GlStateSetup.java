/*
 * Constructing this puts OpenGL into a fixed state: blending, line smoothing, multisampling and
 * alpha-to-coverage off, 2D texturing and depth testing on, depth writes on. It needs a current GL
 * context on the calling thread.
 */
package client;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import render.GlStateCache;

public final class GlStateSetup {
   public GlStateSetup() {
      GL11.glDisable(GL11.GL_BLEND);
      GL11.glEnable(GL11.GL_TEXTURE_2D);
      GL11.glDisable(GL11.GL_LINE_SMOOTH);
      GL11.glEnable(GL11.GL_DEPTH_TEST);
      GL11.glDisable(GL13.GL_MULTISAMPLE);
      GL11.glDisable(GL13.GL_SAMPLE_ALPHA_TO_COVERAGE);
      GL11.glDepthMask(true);
      GL11.glDisable(GL13.GL_SAMPLE_ALPHA_TO_COVERAGE);
      GL11.glDisable(GL13.GL_MULTISAMPLE);
      GL11.glEnable(GL11.GL_TEXTURE_2D);
      GL11.glDisable(GL11.GL_LINE_SMOOTH);
      GL11.glEnable(GL11.GL_DEPTH_TEST);
      GL11.glDisable(GL11.GL_BLEND);
      // The calls above go straight to GL11 rather than through GlStateCache, so the cache is
      // reset afterwards.
      GlStateCache.getInstance().reset();
   }
}
