// Stand-in for the host's painting art kinds: each has a title (the name a saved painting is read
// back by) and a size in pixels. Plain: only the fallback kind the painting reverts to is listed.
package __;

public enum ArtworkEntity$Variant {
    DEFAULT(16, 16);

    public final String title;
    public final int width;
    public final int height;
    /** Where the picture lies on the paintings sheet, in pixels (client/EntityBlockRenderer; 0 for the fallback kind). */
    public final int offsetX;
    public final int offsetY;

    ArtworkEntity$Variant(int width, int height) {
        this.title = name();
        this.width = width;
        this.height = height;
        this.offsetX = 0;
        this.offsetY = 0;
    }
}
