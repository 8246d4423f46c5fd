// Stand-in for the host engine's multiplayer screen (the server list), opened with the screen to go
// back to. The server list itself is not rebuilt here; Escape returns to the parent.
package client;

import java.io.IOException;

public class MultiplayerScreen extends Screen {
    private final Screen parentScreen;

    public MultiplayerScreen(Screen parent) {
        this.parentScreen = parent;
    }

    public Screen getParentScreen() {
        return parentScreen;
    }

    @Override
    protected void keyTyped(char character, int key) throws IOException {
        if (key == 1) {
            this.client.displayScreen(this.parentScreen);
        }
    }
}
