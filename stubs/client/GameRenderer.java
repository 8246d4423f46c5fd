// Stand-in for the host engine's game renderer: it draws the world and the GUI each frame for the
// client it was made with (not rebuilt here). getDisplay is the static accessor its crash-report
// sections read the client through. Other names pointed here: ReportOwner (__/MouseReportTask,
// __/PlayerStatusTask).
package client;

public class GameRenderer {
    private final GameClient client;

    public GameRenderer(GameClient client) {
        this.client = client;
    }

    public GameClient getClient() {
        return client;
    }

    static public GameClient getDisplay(GameRenderer renderer) {
        return renderer.client;
    }

    /** The view the world is drawn from (its zoom). */
    public Camera camera = new Camera();

    /** The light map: a 16x16 texture of sky by block light colours, its pixels, and the torch flicker
     * the block light is scaled by (__/EntityPreview fills and uploads it). */
    public DynamicTexture lightmapTexture = new DynamicTexture(16, 16);
    public int[] lightmapColors = lightmapTexture.getTextureData();
    public float torchFlicker;
}
