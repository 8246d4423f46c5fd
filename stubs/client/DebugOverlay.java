// Stand-in for the host's debug screen (the text overlay shown with the options' showDebugInfo):
// client/IngameOverlay draws it over the HUD. Its lines are the host's; the stand-in draws none
// (the frame-time chart of the debug screen is worldgen/FrameProfiler, which GameClient.renderHud draws).
// Other names pointed here: ShaderState (__/MapRenderer).
package client;

public class DebugOverlay {
    public DebugOverlay() {
    }

    /** The debug screen made for the client (__/MapRenderer, the in-game GUI piece); the stand-in keeps nothing of it. */
    public DebugOverlay(GameClient client) {
    }

    public void render(ScaledResolution resolution) {
    }
}
