package mod.core;

import org.lwjgl.opengl.GL11;

import __.EntityRenderDispatcher;
import client.GameClient;
import geometry.BoundingBox;
import world.BlockPos;

/**
 * Drawing helpers of the client's own HUD and modules: filled and textured rectangles in screen
 * coordinates, the GL colour, a translation, and interpolation between the previous and the
 * current value of a moving thing; for lines in the world, the state around them and the outline
 * of a block.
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

    /**
     * Whether the entity's box lies in the camera's view (the frustum of the GL matrices now set, from the
     * render manager's view position); taken as in view when no render manager is set.
     */
    public static boolean isInView(entity.Element entity) {
        EntityRenderDispatcher manager = GameClient.getInstance().getRenderManager();
        if (manager == null) {
            return true;
        }
        client.Frustum view = new client.Frustum(worldgen.GlFrustum.getInstance());
        view.setPosition(manager.renderPosX, manager.renderPosY, manager.renderPosZ);
        return view.isBoxInFrustum(entity.getEntityBoundingBox());
    }

    /** Fills the rectangle between the two corners with an ARGB colour. */
    public static void drawRect(double left, double top, double right, double bottom, int color) {
        client.GuiElement.drawRect(left, top, right, bottom, color);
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

    /** Sets the GL colour back to opaque white (before and after a module draws in its own colour). */
    public static void resetState() {
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /** Readies GL for plain lines in the world: no texture, seen through blocks, depth buffer kept. */
    public static void beginLines() {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glDepthMask(false);
    }

    /** Undoes beginLines. */
    public static void endLines() {
        GL11.glDepthMask(true);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
    }

    /**
     * Draws the edges of the block cell at the position in an ARGB colour, relative to the camera (the
     * render manager's render position); filled also fills its faces in the same colour.
     */
    public static void drawBlockBox(BlockPos pos, int color, boolean filled) {
        EntityRenderDispatcher view = GameClient.getInstance().getRenderManager();
        double x = pos.getX() - view.renderPosX;
        double y = pos.getY() - view.renderPosY;
        double z = pos.getZ() - view.renderPosZ;
        BoundingBox box = new BoundingBox(x, y, z, x + 1.0, y + 1.0, z + 1.0);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        beginLines();
        setColor(color);
        if (filled) {
            GL11.glBegin(GL11.GL_QUADS);
            face(box.minX, box.minY, box.minZ, box.maxX, box.minY, box.maxZ, false);
            face(box.minX, box.maxY, box.minZ, box.maxX, box.maxY, box.maxZ, false);
            face(box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.minZ, true);
            face(box.minX, box.minY, box.maxZ, box.maxX, box.maxY, box.maxZ, true);
            face(box.minX, box.minY, box.minZ, box.minX, box.maxY, box.maxZ, true);
            face(box.maxX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ, true);
            GL11.glEnd();
        }
        BoxRenderer.drawOutlinedBox(box);
        endLines();
        GL11.glDisable(GL11.GL_BLEND);
        resetState();
    }

    /** One face of a box, between two corners that differ in two axes; vertical faces go up first. */
    private static void face(double x1, double y1, double z1, double x2, double y2, double z2, boolean vertical) {
        if (vertical) {
            GL11.glVertex3d(x1, y1, z1);
            GL11.glVertex3d(x1, y2, z1);
            GL11.glVertex3d(x2, y2, z2);
            GL11.glVertex3d(x2, y1, z2);
        } else {
            GL11.glVertex3d(x1, y1, z1);
            GL11.glVertex3d(x2, y1, z1);
            GL11.glVertex3d(x2, y1, z2);
            GL11.glVertex3d(x1, y1, z2);
        }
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
