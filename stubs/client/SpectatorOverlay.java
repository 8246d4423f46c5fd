// Stand-in for the host's spectator HUD overlay (the spectator menu bar) and its widget texture.
// Other names pointed here: Textures (__/ButtonState, the widget texture).
package client;

public class SpectatorOverlay {
    /** The spectator widget texture (the stand-in names no texture file). */
    public static TextureLocation panel;

    /** The spectator menu bar in place of the hotbar (no spectator menu here: draws nothing). */
    public void renderHotbar(ScaledResolution resolution, float partialTicks) {
    }

    /** The spectator menu's selected entry's name (no spectator menu here: draws nothing). */
    public void renderSelectedItem(ScaledResolution resolution) {
    }
}
