// Stand-in for the host's painting art kinds: each has a title (the name a saved painting is read
// back by) and a size in pixels. Plain: only the fallback kind the painting reverts to is listed.
package __;

public enum ArtworkEntity$Variant {
    DEFAULT(16, 16);

    public final String title;
    public final int width;
    public final int height;

    ArtworkEntity$Variant(int width, int height) {
        this.title = name();
        this.width = width;
        this.height = height;
    }
}
