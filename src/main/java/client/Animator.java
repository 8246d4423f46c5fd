package client;

import org.lwjgl.opengl.GL11;

import __.Entity;
import mod.core.RenderUtil;
import render.GlState;

/**
 * The drawing helpers client/DesStrings calls: where an entity is between its last and current tick,
 * whether it lies in the camera's view, and smoothed lines on and off.
 */
public final class Animator {

    private Animator() {
    }

    /** The value partial of the way from from to to. */
    public static double interpolate(double from, double to, double partial) {
        return from + (to - from) * partial;
    }

    /**
     * Whether the entity's box lies in the camera's view (mod.core.RenderUtil.isInView; the caller skips
     * the entities for which this is false).
     */
    public static boolean isHidden(Entity entity) {
        return RenderUtil.isInView(entity);
    }

    /** Smoothed, blended lines on. */
    public static void beginSmooth() {
        GlState.enableBlend();
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GlState.enableLineSmooth();
        GL11.glHint(GL11.GL_LINE_SMOOTH_HINT, GL11.GL_NICEST);
    }

    /** Undoes beginSmooth. */
    public static void endSmooth() {
        GlState.disableLineSmooth();
        GlState.disableBlend();
    }
}
