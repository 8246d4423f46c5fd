// Stand-in for the host's spectator HUD overlay (the spectator menu bar) and its widget texture.
// Other names pointed here: Textures (__/ButtonState, the widget texture), BufferBuilder (__/MapRenderer, the field made with the client).
package client;

public class SpectatorOverlay {
    public SpectatorOverlay() {
    }

    /** The spectator overlay made for the client (__/MapRenderer, the in-game GUI piece); the stand-in keeps nothing of it. */
    public SpectatorOverlay(GameClient client) {
    }

    /** The spectator widget texture (the stand-in names no texture file). */
    public static TextureLocation panel;

    /** The spectator menu bar in place of the hotbar (no spectator menu here: draws nothing). */
    public void renderHotbar(ScaledResolution resolution, float partialTicks) {
    }

    /** The spectator menu's selected entry's name (no spectator menu here: draws nothing). */
    public void renderSelectedItem(ScaledResolution resolution) {
    }
}
