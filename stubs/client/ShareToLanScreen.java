// Stand-in for the host engine's open-to-LAN screen, opened with the screen to go back to. Publishing
// the world is not rebuilt here; Escape returns to the parent.
package client;

import java.io.IOException;

public class ShareToLanScreen extends Screen {
    private final Screen parentScreen;

    public ShareToLanScreen(Screen parent) {
        this.parentScreen = parent;
    }

    @Override
    protected void keyTyped(char character, int key) throws IOException {
        if (key == 1) {
            this.client.displayScreen(this.parentScreen);
        }
    }
}
