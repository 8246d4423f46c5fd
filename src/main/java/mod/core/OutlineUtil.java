package mod.core;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * The client's stencil outline of a model (__/ShapeRenderer's model highlight). The caller draws the
 * model once after each of the first three passes and once after the fourth, then calls finishPasses.
 * setColor sets the colour drawn next. PLACEHOLDERS: what GL state each pass sets (stencil functions,
 * masks, polygon modes, offsets) the tree does not give, so the passes set none.
 */
public final class OutlineUtil {

    private OutlineUtil() {
    }

    public static void setColor(Color color) {
        GL11.glColor4f(color.getRed() / 255.0F, color.getGreen() / 255.0F, color.getBlue() / 255.0F,
                color.getAlpha() / 255.0F);
    }

    public static void firstPass() {
    }

    public static void secondPass() {
    }

    public static void thirdPass() {
    }

    public static void fourthPass() {
    }

    public static void finishPasses() {
    }
}
