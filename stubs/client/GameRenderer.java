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
}
