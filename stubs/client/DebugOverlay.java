// Stand-in for the host's debug screen (the text overlay shown with the options' showDebugInfo):
// client/IngameOverlay draws it over the HUD. Its lines are the host's; the stand-in draws none
// (the frame-time chart of the debug screen is worldgen/FrameProfiler, which GameClient.renderHud draws).
package client;

public class DebugOverlay {
    public void render(ScaledResolution resolution) {
    }
}
