// Stand-in for the host engine's scaled GUI resolution: the client's display size divided by the GUI
// scale factor (the options' scale, 0 = as large as fits, keeping at least 320x240 scaled pixels).
// getWidth/getHeight/getScale are the names some callers use. Other names pointed here: ScreenResolution
// (__/Overlay), ViewSize (__/PlayerStatusTask).
package client;

public class ScaledResolution {
    private final int scaledWidth;
    private final int scaledHeight;
    private final int scaleFactor;

    /** The scale as the tree's __/ScaledSize reckons it (0 = as large as fits, up to 1000; at least 320 x 240). */
    public ScaledResolution(GameClient client) {
        int limit = client.settings == null || client.settings.guiScale == 0 ? 1000 : client.settings.guiScale;
        int scale = 1;
        while (scale < limit && client.displayWidth / (scale + 1) >= 320 && client.displayHeight / (scale + 1) >= 240) {
            scale++;
        }
        this.scaleFactor = scale;
        this.scaledWidth = (int) Math.ceil((double) client.displayWidth / scale);
        this.scaledHeight = (int) Math.ceil((double) client.displayHeight / scale);
    }

    public int getScaledWidth() {
        return scaledWidth;
    }

    public int getScaledHeight() {
        return scaledHeight;
    }

    public int getScaleFactor() {
        return scaleFactor;
    }

    public int getWidth() {
        return getScaledWidth();
    }

    public int getHeight() {
        return getScaledHeight();
    }

    public int getScale() {
        return getScaleFactor();
    }

    public int getBaseY() {
        return getScaledHeight();
    }

    public int width() {
        return getScaledWidth();
    }

    public int height() {
        return getScaledHeight();
    }

    /** getScaleFactor under worldgen/FrameProfiler's name. */
    public int scale() {
        return getScaleFactor();
    }
}
