// Stand-in for the graphics add-on's texture animation: the frames of one image (its path and RGBA bytes)
// copied into a region (x, y, width, height) of another texture, with the properties it was read from and
// the default frame duration. Plain: it holds what it is made with; the renderer is not rebuilt, so
// refresh uploads nothing. Other names pointed here: TextureStreamer (__/TileLoader).
package __;

import java.util.Properties;

import client.TextureLocation;

public class TextureAnimation {
    private final String sourcePath;
    private final byte[] sourceData;
    private final String targetPath;
    private final TextureLocation target;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final Properties properties;
    private final int duration;

    public TextureAnimation(String sourcePath, byte[] sourceData, String targetPath, TextureLocation target, int x, int y,
            int width, int height, Properties properties, int duration) {
        this.sourcePath = sourcePath;
        this.sourceData = sourceData;
        this.targetPath = targetPath;
        this.target = target;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.properties = properties;
        this.duration = duration;
    }

    /** The path of the texture it animates. */
    public String getPath() {
        return targetPath;
    }

    public TextureLocation getTarget() {
        return target;
    }

    public void refresh() {
    }
}
