/*
 * Pixel rectangle of one glyph inside the atlas image.
 */
package client;

public final class GlyphMetrics {

    protected GlyphMetrics() {
    }

    public int width;
    public int height;
    public int x;
    public int y;
}
