// Stand-in for the host engine's game renderer: it draws the world and the GUI each frame for the
// client it was made with (not rebuilt here). getDisplay is the static accessor its crash-report
// sections read the client through. Other names pointed here: ReportOwner (__/MouseReportTask,
// __/PlayerStatusTask); Painter (client/OutlineRenderer, as GameClient.renderer).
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

    /** Sets up the projection for drawing the GUI: orthographic over the scaled width x height, depth
     *  1000 to 3000, the model view moved to -2000 (as client/Hud:109-114 and render/Framebuffer:153-156 set it). */
    public void setupOverlay(double width, double height) {
        org.lwjgl.opengl.GL11.glClear(org.lwjgl.opengl.GL11.GL_DEPTH_BUFFER_BIT);
        org.lwjgl.opengl.GL11.glMatrixMode(org.lwjgl.opengl.GL11.GL_PROJECTION);
        org.lwjgl.opengl.GL11.glLoadIdentity();
        org.lwjgl.opengl.GL11.glOrtho(0.0D, width, height, 0.0D, 1000.0D, 3000.0D);
        org.lwjgl.opengl.GL11.glMatrixMode(org.lwjgl.opengl.GL11.GL_MODELVIEW);
        org.lwjgl.opengl.GL11.glLoadIdentity();
        org.lwjgl.opengl.GL11.glTranslatef(0.0F, 0.0F, -2000.0F);
    }

    private final MapItemRenderer mapRenderer = new MapItemRenderer();

    /** The map item renderer. */
    public MapItemRenderer getMapRenderer() {
        return mapRenderer;
    }

    /** Sets the projection and view back to the world's for the frame at partialTicks (pass: the eye drawn
     *  for; client/OutlineRenderer's Painter.setupWorld). The world drawing is not rebuilt here: nothing. */
    public void setupWorld(float partialTicks, int pass) {
    }
}
