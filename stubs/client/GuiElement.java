// Stand-in for the host engine's GUI drawing helper: filled, gradient and textured rectangles and
// lines in screen coordinates, drawn with plain GL calls on the bound texture. Base of the screens,
// the buttons and the in-game overlays. Other names pointed here: Gui, DrawableHelper, ScreenBase,
// Quad (static drawing uses), Widget (the text field's base), GuiDraw.
package client;

import org.lwjgl.opengl.GL11;

public class GuiElement {
    /** The GUI icon sheet; iconTexture, baseTexture and ICONS are the same location. PLACEHOLDER: its file
     *  only outside knowledge could give (not in the tree): a neutral name. */
    public static final TextureLocation icons = new TextureLocation("icons");
    public static final TextureLocation iconTexture = icons;
    public static final TextureLocation baseTexture = icons;
    public static final TextureLocation iconsTexture = icons;
    public static final TextureLocation ICONS = icons;
    /** The tiled background behind menus and lists (gui/ScrollableList). Its file name is not in the
     *  tree (the callers' strings are hidden). PLACEHOLDER: only outside knowledge could give it: a neutral name. */
    public static final TextureLocation background = new TextureLocation("background");
    /** The same location under client/HudPanel's name. */
    public static final TextureLocation BACKGROUND = background;
    /** The statistics icon sheet (128 x 128: client/LayerScreen$LayerList's 0.0078125 = 1/128; its slot frame too): statIcons, SLOT_ICONS (client/LayerScreen$LayerList).
     *  PLACEHOLDER: its file only outside knowledge could give (not in the tree): a neutral name. */
    public static final TextureLocation statIcons = new TextureLocation("statIcons");
    public static final TextureLocation SLOT_ICONS = statIcons;
    /** Depth at which the textured rectangles of this element are drawn. */
    public float zLevel;

    /** Fills the rectangle between the two corners with an ARGB colour. */
    public static void drawRect(double left, double top, double right, double bottom, int color) {
        fillGradient(left, top, right, bottom, color, color, 0.0F);
    }

    public static void fill(int left, int top, int right, int bottom, int color) {
        drawRect(left, top, right, bottom, color);
    }

    public static void fillRect(double left, double top, double right, double bottom, int color) {
        drawRect(left, top, right, bottom, color);
    }

    /** Fills the rectangle with a vertical gradient from the top colour to the bottom colour. */
    public static void fillRect(float left, float top, float right, float bottom, int topColor, int bottomColor) {
        fillGradient(left, top, right, bottom, topColor, bottomColor, 0.0F);
    }

    public static void drawRect(float left, float top, float right, float bottom, int topColor, int bottomColor) {
        fillGradient(left, top, right, bottom, topColor, bottomColor, 0.0F);
    }

    public void drawGradientRect(int left, int top, int right, int bottom, int topColor, int bottomColor) {
        fillGradient(left, top, right, bottom, topColor, bottomColor, zLevel);
    }

    public void drawGradientRect(float left, float top, float right, float bottom, int topColor, int bottomColor) {
        fillGradient(left, top, right, bottom, topColor, bottomColor, zLevel);
    }

    /** A filled rectangle (drawRect under another name). */
    public void drawBox(int left, int top, int right, int bottom, int color) {
        drawRect(left, top, right, bottom, color);
    }

    public void drawHorizontalLine(int startX, int endX, int y, int color) {
        if (endX < startX) {
            int swap = startX;
            startX = endX;
            endX = swap;
        }
        drawRect(startX, y, endX + 1, y + 1, color);
    }

    public void drawVerticalLine(int x, int startY, int endY, int color) {
        if (endY < startY) {
            int swap = startY;
            startY = endY;
            endY = swap;
        }
        drawRect(x, startY + 1, x + 1, endY, color);
    }

    /** Draws part (u, v, w, h in 1/256 texture units) of the bound texture at (x, y). */
    public void drawTexturedRect(int x, int y, int u, int v, int width, int height) {
        float unit = 1.0F / 256.0F;
        quad(x, y, x + width, y + height, u * unit, v * unit, (u + width) * unit, (v + height) * unit, zLevel);
    }

    public void drawTexture(int x, int y, int u, int v, int width, int height) {
        drawTexturedRect(x, y, u, v, width, height);
    }

    public void drawTexturedModalRect(int x, int y, int u, int v, int width, int height) {
        drawTexturedRect(x, y, u, v, width, height);
    }

    /** drawTexturedModalRect under __/SpriteGauge's name. */
    public void place(int x, int y, int u, int v, int width, int height) {
        drawTexturedModalRect(x, y, u, v, width, height);
    }

    public void drawSprite(int x, int y, int u, int v, int width, int height) {
        drawTexturedRect(x, y, u, v, width, height);
    }

    public void drawSpriteAt(float x, float y, int u, int v, int width, int height) {
        float unit = 1.0F / 256.0F;
        quad(x, y, x + width, y + height, u * unit, v * unit, (u + width) * unit, (v + height) * unit, zLevel);
    }

    /** Draws a w x h part at (u, v) of a bound texture of size texW x texH at (x, y). */
    public static void draw(float x, float y, float u, float v, float width, float height, float texWidth, float texHeight) {
        quad(x, y, x + width, y + height, u / texWidth, v / texHeight, (u + width) / texWidth, (v + height) / texHeight, 0.0F);
    }

    public static void drawTexturedRect(float x, float y, float u, float v, float width, float height, float texWidth, float texHeight) {
        draw(x, y, u, v, width, height, texWidth, texHeight);
    }

    public static void drawTexture(float x, float y, float u, float v, float width, float height, float texWidth, float texHeight) {
        draw(x, y, u, v, width, height, texWidth, texHeight);
    }

    /** Draws the uWidth x vHeight part at (u, v) of a texture of size texW x texH scaled to width x height at (x, y). */
    public static void drawScaled(int x, int y, float u, float v, int uWidth, int vHeight, int width, int height, float texWidth, float texHeight) {
        quad(x, y, x + width, y + height, u / texWidth, v / texHeight, (u + uWidth) / texWidth, (v + vHeight) / texHeight, 0.0F);
    }

    public static void drawTexture(int x, int y, float u, int v, int uWidth, int vHeight, int width, int height, float texWidth, float texHeight) {
        drawScaled(x, y, u, v, uWidth, vHeight, width, height, texWidth, texHeight);
    }

    private static void quad(double left, double top, double right, double bottom, float u0, float v0, float u1, float v1, float z) {
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glTexCoord2f(u0, v1);
        GL11.glVertex3d(left, bottom, z);
        GL11.glTexCoord2f(u1, v1);
        GL11.glVertex3d(right, bottom, z);
        GL11.glTexCoord2f(u1, v0);
        GL11.glVertex3d(right, top, z);
        GL11.glTexCoord2f(u0, v0);
        GL11.glVertex3d(left, top, z);
        GL11.glEnd();
    }

    private static void fillGradient(double left, double top, double right, double bottom, int topColor, int bottomColor, float z) {
        if (left > right) {
            double swap = left;
            left = right;
            right = swap;
        }
        if (top > bottom) {
            double swap = top;
            top = bottom;
            bottom = swap;
        }
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glShadeModel(GL11.GL_SMOOTH);
        GL11.glBegin(GL11.GL_QUADS);
        color(topColor);
        GL11.glVertex3d(right, top, z);
        GL11.glVertex3d(left, top, z);
        color(bottomColor);
        GL11.glVertex3d(left, bottom, z);
        GL11.glVertex3d(right, bottom, z);
        GL11.glEnd();
        GL11.glShadeModel(GL11.GL_FLAT);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    private static void color(int argb) {
        GL11.glColor4f((argb >> 16 & 255) / 255.0F, (argb >> 8 & 255) / 255.0F, (argb & 255) / 255.0F, (argb >>> 24) / 255.0F);
    }

    /** fillRect (a vertical gradient) under client/TextPanel's name (called through the statistics screen). */
    public static void fillGradient(float left, float top, float right, float bottom, int topColor, int bottomColor) {
        fillRect(left, top, right, bottom, topColor, bottomColor);
    }
}
