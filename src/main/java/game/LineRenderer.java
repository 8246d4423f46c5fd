/*
 * Draws an antialiased, alpha-blended two-segment line strip through three 2D points in OpenGL
 * immediate mode, with the state changes wrapped in GlState push and pop.
 */
package game;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import render.GlState;

public final class LineRenderer {
	public static final strictfp void drawOutline(final double x0, final double y0, final double x1, final double y1, final double x2, final double y2, final double strokeWidth, final Color color) {
		GlState.push();
		GL11.glEnable(GL11.GL_BLEND);
		// Texturing is turned off so the lines take the flat colour set below.
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_LINE_SMOOTH);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		// AWT channels run 0 to 255, so dividing by 255 maps them to OpenGL's 0 to 1 range.
		GL11.glColor4d(color.getRed() / 255.0f, color.getGreen() / 255.0f, color.getBlue() / 255.0f, color.getAlpha() / 255f);
		GL11.glLineWidth((float) strokeWidth);
		GL11.glBegin(GL11.GL_LINE_STRIP);
		GL11.glVertex2d(x0, y0);
		GL11.glVertex2d(x1, y1);
		GL11.glVertex2d(x2, y2);
		GL11.glEnd();
		GlState.pop();
	}

	public static transient boolean sentinel;
}
