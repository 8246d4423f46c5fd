/*
 * Draws flat and rounded rectangles in immediate-mode OpenGL and sets the draw color from a packed
 * int. drawRoundedRect combines three drawRect strips with four drawArc corner fans, then calls
 * GlState.restore once for the setups those calls made.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

import org.lwjgl.opengl.GL11;
import render.GlState;

public final class RenderHelper {
	
	private static transient long cipherKey = Bootstrap2.combine(0x3ccf97c0e676d94cL ^ 0x40bb775bac501965L, 0xd1ecdefe0835edd3L ^ 0xbf939c33dced13edL, MethodHandles.lookup().lookupClass()).update(0x8613730f5497757aL ^ 0x8613c60642135f56L);
	public static transient boolean disabled;
	
	/**
	 * Emits the four corners of an axis-aligned shape from (x, y + height) round to (x, y) inside
	 * one glBegin/glEnd pair, after GlState.setup and the blend and disable calls; restoring the
	 * state is left to the caller.
	 */
	public static final strictfp void drawRect(final double x, final double y, final double width, final double height) {
		GlState.setup();
		GL11.glBlendFunc((int) ((long) 1249123767 ^ 1249124021), (int) ((long) -250416387 ^ -250416642));
        GL11.glDisable((int) ((long) -298009325 ^ -298012430));
        GL11.glBegin((int) ((long) 1154696570 ^ 1154696573));
        GL11.glVertex2d(x, y + height);
        GL11.glVertex2d(x + width, y + height);
        GL11.glVertex2d(x + width, y);
        GL11.glVertex2d(x, y);
        GL11.glEnd();
	}

	/**
	 * Each channel is shifted out of the packed int, masked to one byte and divided by 255.0F, so
	 * a byte of 255 gives 1.0F and 0 gives 0.0F; the unshifted low byte becomes the third
	 * component.
	 */
	public static final strictfp void setColor(final int color) {
		GlState.color((color >> (int) ((long) 1810844441 ^ 1810844425) & (int) ((long) 1888580973 ^ 1888581010)) / 255.0F, (color >> (int) ((long) 1716515896 ^ 1716515888) & (int) ((long) -1134042802 ^ -1134042703)) / 255.0F, (color & (int) ((long) -1076848835 ^ -1076848702)) / 255.0F, (color >> (int) ((long) 297922864 ^ 297922856) & (int) ((long) -784608433 ^ -784608336)) / 255.0F);
	}
	
	public static final strictfp void drawRoundedRect(final double x, final double y, final double width, final double height, final float radius) {
		int segments = (int) ((long) 1053649634 ^ 1053649640);
	    // The full-height middle strip spans width minus both radii; the two side strips below
	    // cover only the height between the corner arcs.
	    drawRect(x + radius, y, width - 2 * radius, height);
	    drawRect(x, y + radius, radius, height - 2 * radius);
	    drawRect(x + width - radius, y + radius, radius, height - 2 * radius);
	    // Each corner is a quarter-turn fan centred radius in from both edges, with angles in
	    // radians.
	    drawArc(x + radius, y + radius, -3.1415927F, -1.5707964F, radius, (int) ((long) -435436999 ^ -435437005));
	    drawArc(x + radius, y + height - radius, -1.5707964F, 0.0F, radius, (int) ((long) 1730208665 ^ 1730208659));
	    drawArc(x + width - radius, y + radius, 1.5707964F, 3.1415927F, radius, (int) ((long) -1301874687 ^ -1301874677));
	    drawArc(x + width - radius, y + height - radius, 0.0F, 1.5707964F, radius, (int) ((long) 286327489 ^ 286327499));
	    GL11.glDisable((int) ((long) -679598815 ^ -679596349));
	    GL11.glEnable((int) ((long) -1208716339 ^ -1208713684));
	    GlState.restore();
	}

	public static final strictfp void drawArc(final double cx, final double cy, final float startAngle, final float endAngle, final float radius, final int segments) {

		final long localKey = cipherKey ^ (0x9f7723b1e1573614L ^ 0x9f775a45aa7d4c26L);
        GlState.setup();
        final String[] state = FlowState.current();
		GL11.glBegin((int) ((long) 1896520458 ^ 1896520460));
		GL11.glVertex2d(cx, cy);

		// With segments = 4 and a quarter-turn sweep of 1.5707964F, step is about 0.3927F and i
		// running 0 to 4 yields five rim vertices after the centre vertex.
		final float step = (endAngle - startAngle) / segments;
		int i = (int) ((long) -1388005715 ^ -1388005715);
		
		// the bound is checked before each vertex, except the first one when a flow state is present
        boolean checkBounds = (state == null);

		while (true) {
            if (checkBounds) {
                if (i > segments) {
                    GL11.glEnd();
                    return;
                }
                checkBounds = false;
                continue;
            }

			final float angle = startAngle + i * step;
			// Angle 0 points along +y from the centre, because x uses sin and y uses cos.
			GL11.glVertex2d(cx + MathUtil.sin(angle) * radius, cy + MathUtil.cos(angle) * radius);
			i++;
			checkBounds = true;
		}
	}

}
