// Stand-in for the graphics add-on's blend of a sky layer (render/RotationConfig names it Cycler): the blend
// a layer's text names, and setting it up for the layer's alpha. Plain: the blend is known by its number
// (which blend each number is the tree does not say); setting it turns blending on and tints by the alpha.
package render;

public final class SkyBlend {
    private SkyBlend() {
    }

    /** The blend the text names: its number, 0 when there is none. */
    public static int parseInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Sets the blend up for drawing at the given alpha. */
    public static void render(int blend, float alpha) {
        GlState.enableBlend();
        GlState.color(1.0F, 1.0F, 1.0F, alpha);
    }
}
