/*
 * Builds a texture atlas for the first 256 char codes of an AWT font and draws single glyphs from
 * it as textured OpenGL vertices. renderGlyphs paints the characters in white onto a transparent
 * square image, packing them left to right in rows and recording each rectangle in the shared
 * GlyphMetrics array; createTexture wraps that image in an ImageTexture. Changing the font,
 * antialiasing or fractional metrics rebuilds the image and texture, refilling the same array in
 * place. draw looks up a char's rectangle and hands it to drawQuad, whose immediate-mode calls
 * belong between the caller's glBegin and glEnd.
 */
package client;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.lwjgl.opengl.GL11;
import __.ImageTexture;

public class GlyphAtlas {

    GlyphMetrics[] glyphs = new GlyphMetrics[256];
    /**
     * Side length in pixels of the square atlas image; drawQuad divides by it to turn pixel
     * positions into texture coordinates.
     */
    float size = 512.0f;
    boolean antialias;
    boolean fractional;

    Font font;
    int flags;
    ImageTexture texture;
    // tallest glyph rendered into the atlas so far
    int rowHeight = -1;

    public GlyphAtlas(Font f, boolean aa, boolean fm) {
        super();
        flags = 0;
        font = f;
        antialias = aa;
        fractional = fm;
        texture = createTexture(font, antialias, fractional, glyphs);
    }

    protected void drawQuad(float x, float y, float width, float height,
            float srcX, float srcY, float srcWidth, float srcHeight) {
        // Pixel source values become 0 to 1 texture coordinates, e.g. srcX 128 gives 0.25; the six
        // vertices below form two triangles sharing the diagonal between (x, y+height) and
        // (x+width, y).
        float drawX = srcX / ( float ) this.size;
        float drawY = srcY / ( float ) this.size;
        float drawSWidth = srcWidth / ( float ) this.size;
        float drawSHeight = srcHeight / ( float ) this.size;
        GL11.glTexCoord2f(drawX + drawSWidth, drawY);
        GL11.glVertex2d(x + width, y);
        GL11.glTexCoord2f(drawX, drawY);
        GL11.glVertex2d(x, y);
        GL11.glTexCoord2f(drawX, drawY + drawSHeight);
        GL11.glVertex2d(x, y + height);
        GL11.glTexCoord2f(drawX, drawY + drawSHeight);
        GL11.glVertex2d(x, y + height);
        GL11.glTexCoord2f(drawX + drawSWidth, drawY + drawSHeight);
        GL11.glVertex2d(x + width, y + height);
        GL11.glTexCoord2f(drawX + drawSWidth, drawY);
        GL11.glVertex2d(x + width, y);
    }

    protected BufferedImage renderGlyphs(Font font, boolean antialias,
            boolean fractional, GlyphMetrics[] glyphs) {
        int iSize = ( int ) size;
        BufferedImage result = new BufferedImage(iSize, iSize, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = ( Graphics2D ) result.getGraphics();
        g.setFont(font);
        // An alpha of 0 leaves the background transparent, so only the white glyph pixels show.
        g.setColor(new Color(255, 255, 255, 0));
        g.fillRect(0, 0, iSize, iSize);
        g.setColor(Color.WHITE);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, fractional ? RenderingHints.VALUE_FRACTIONALMETRICS_ON
                : RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                antialias ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialias ? RenderingHints.VALUE_ANTIALIAS_ON
                : RenderingHints.VALUE_ANTIALIAS_OFF);
        FontMetrics fm = g.getFontMetrics();
        // Packing starts one pixel down; rh is the tallest glyph in the current row and sets how
        // far below the next row begins.
        int currentX = 0, currentY = 1, rh = 0;
        for (int i = 0; i < glyphs.length; i++) {
            char c = ( char ) i;
            GlyphMetrics gm = new GlyphMetrics();
            Rectangle2D rect = fm.getStringBounds(String.valueOf(c), g);
            // Each cell gets eight pixels of padding, and the glyph is drawn two pixels in from
            // the cell's left edge.
            gm.width = rect.getBounds().width + 8;
            // start a new row when the glyph would run past the right edge
            if (currentX + gm.width >= iSize) {
                // For example, at currentX 500 a 20 pixel cell would reach 520, so it moves to x
                // 0, one row height lower.
                currentX = 0;
                currentY += rh;
                rh = 0;
            }
            gm.height = rect.getBounds().height;
            if (gm.height > rh) rh = gm.height;
            gm.x = currentX;
            gm.y = currentY;
            // rowHeight is not reset here, so after rebuilds it holds the tallest glyph from any
            // render.
            if (gm.height > rowHeight) rowHeight = gm.height;
            glyphs[i] = gm;
            // drawString takes the baseline, so adding the ascent puts the glyph's top at the
            // cell's top.
            g.drawString(String.valueOf(c), currentX + 2, currentY + fm.getAscent());
            currentX += gm.width;
        }
        return result;
    }

    public void draw(GlyphMetrics[] glyphs, char texX, float posX, float posY) {
        // A char code of 256 or more lies outside the array; that and any other exception is
        // printed, and nothing is drawn for the glyph.
        try {
            drawQuad(posX, posY, glyphs[texX].width, glyphs[texX].height,
                    glyphs[texX].x, glyphs[texX].y,
                    glyphs[texX].width, glyphs[texX].height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFont(Font f) {
        this.font = f;
        // Rebuilds even when the font is unchanged, unlike the two flag setters below.
        this.texture = createTexture(this.font, this.antialias, this.fractional, this.glyphs);
    }

    protected ImageTexture createTexture(Font font, boolean antialias,
            boolean fractional, GlyphMetrics[] glyphs) {
        BufferedImage image = renderGlyphs(font, antialias, fractional, glyphs);
        try {
            ImageTexture result = new ImageTexture(image);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the ImageTexture constructor throws, leaving callers with a null
        // texture.
        return null;
    }

    public boolean isFractional() {
        return fractional;
    }

    public void setFractional(boolean fractional) {
        // Skips the full image and texture rebuild when the flag already has this value.
        if (this.fractional == fractional) return;
        this.fractional = fractional;
        this.texture = createTexture(this.font, this.antialias, this.fractional, this.glyphs);
    }

    public void setAntialias(boolean antialias) {
        if (this.antialias == antialias) return;
        this.antialias = antialias;
        this.texture = createTexture(this.font, this.antialias, this.fractional, this.glyphs);
    }
}
