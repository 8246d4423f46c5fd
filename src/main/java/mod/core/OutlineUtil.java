package mod.core;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

import render.GlHelper;

/**
 * The client's stencil outline of a model (__/ShapeRenderer's model highlight). The caller draws the
 * model once after each of the first three passes and once after the fourth:
 * <ol>
 * <li>firstPass: the model's edges, drawn as lines, mark the stencil (nothing reaches the screen);</li>
 * <li>secondPass: the filled model clears the stencil it covers, leaving the ring around it;</li>
 * <li>thirdPass: lines are drawn only where the ring is marked;</li>
 * <li>fourthPass: and again without the depth test, pulled towards the eye, at full light;</li>
 * </ol>
 * then finishPasses restores the GL state that firstPass saved. setColor sets the colour drawn next.
 */
public final class OutlineUtil {

    private OutlineUtil() {
    }

    public static void setColor(Color color) {
        GL11.glColor4f(color.getRed() / 255.0F, color.getGreen() / 255.0F, color.getBlue() / 255.0F,
                color.getAlpha() / 255.0F);
    }

    public static void firstPass() {
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glEnable(GL11.GL_LINE_SMOOTH);
        GL11.glEnable(GL11.GL_STENCIL_TEST);
        GL11.glClearStencil(0);
        GL11.glClear(GL11.GL_STENCIL_BUFFER_BIT);
        GL11.glStencilFunc(GL11.GL_NEVER, 1, 0xF);
        GL11.glStencilOp(GL11.GL_REPLACE, GL11.GL_REPLACE, GL11.GL_REPLACE);
        GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK, GL11.GL_LINE);
    }

    public static void secondPass() {
        GL11.glStencilFunc(GL11.GL_NEVER, 0, 0xF);
        GL11.glStencilOp(GL11.GL_REPLACE, GL11.GL_REPLACE, GL11.GL_REPLACE);
        GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK, GL11.GL_FILL);
    }

    public static void thirdPass() {
        GL11.glStencilFunc(GL11.GL_EQUAL, 1, 0xF);
        GL11.glStencilOp(GL11.GL_KEEP, GL11.GL_KEEP, GL11.GL_KEEP);
        GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK, GL11.GL_LINE);
    }

    public static void fourthPass() {
        GL11.glDepthMask(false);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glEnable(GL11.GL_POLYGON_OFFSET_LINE);
        GL11.glPolygonOffset(1.0F, -2000000.0F);
        GlHelper.setLightmapCoords(GlHelper.lightmapUnit, 240.0F, 240.0F);
    }

    public static void finishPasses() {
        GL11.glPopAttrib();
    }
}
