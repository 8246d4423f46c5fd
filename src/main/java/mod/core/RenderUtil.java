package mod.core;

import org.lwjgl.opengl.GL11;

/**
 * Drawing helpers of the client's own HUD and modules: filled and textured rectangles in screen
 * coordinates, the GL colour, a translation, and interpolation between the previous and the
 * current value of a moving thing.
 */
public final class RenderUtil {

    private RenderUtil() {
    }

    /** Sets the GL colour from an ARGB value. */
    public static void setColor(int color) {
        GL11.glColor4f((color >> 16 & 0xFF) / 255.0F, (color >> 8 & 0xFF) / 255.0F, (color & 0xFF) / 255.0F,
                (color >> 24 & 0xFF) / 255.0F);
    }

    public static void color(float red, float green, float blue, float alpha) {
        GL11.glColor4f(red, green, blue, alpha);
    }

    public static void translate(double x, double y, double z) {
        GL11.glTranslated(x, y, z);
    }

    /** previous + (current - previous) * partial. */
    public static double interpolate(double current, double previous, double partial) {
        return previous + (current - previous) * partial;
    }

    /** Fills the rectangle between the two corners with an ARGB colour. */
    public static void drawRect(double left, double top, double right, double bottom, int color) {
        begin();
        setColor(color);
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex2d(left, bottom);
        GL11.glVertex2d(right, bottom);
        GL11.glVertex2d(right, top);
        GL11.glVertex2d(left, top);
        GL11.glEnd();
        end();
    }

    /** Fills the rectangle at (x, y) of the given width and height with an ARGB colour. */
    public static void drawBackground(double x, double y, double width, double height, int color) {
        drawRect(x, y, x + width, y + height, color);
    }

    /** Fills a rectangle with rounded corners of the given radius, in the current GL colour. */
    public static void drawRoundedRect(double x, double y, double width, double height, float radius) {
        double r = Math.min(radius, Math.min(width, height) / 2.0);
        begin();
        GL11.glBegin(GL11.GL_POLYGON);
        corner(x + width - r, y + r, r, 270);
        corner(x + width - r, y + height - r, r, 0);
        corner(x + r, y + height - r, r, 90);
        corner(x + r, y + r, r, 180);
        GL11.glEnd();
        end();
    }

    /** Draws the bound texture's region (u, v, width, height) of a texture of the given size at (x, y). */
    public static void drawTexture(float x, float y, float u, float v, float width, float height, float textureWidth,
            float textureHeight) {
        float du = 1.0F / textureWidth;
        float dv = 1.0F / textureHeight;
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glTexCoord2f(u * du, (v + height) * dv);
        GL11.glVertex2f(x, y + height);
        GL11.glTexCoord2f((u + width) * du, (v + height) * dv);
        GL11.glVertex2f(x + width, y + height);
        GL11.glTexCoord2f((u + width) * du, v * dv);
        GL11.glVertex2f(x + width, y);
        GL11.glTexCoord2f(u * du, v * dv);
        GL11.glVertex2f(x, y);
        GL11.glEnd();
    }

    private static void corner(double cx, double cy, double r, int startDegrees) {
        for (int i = startDegrees; i <= startDegrees + 90; i += 10) {
            double a = Math.toRadians(i);
            GL11.glVertex2d(cx + Math.cos(a) * r, cy + Math.sin(a) * r);
        }
    }

    private static void begin() {
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
    }

    private static void end() {
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_BLEND);
    }
}
