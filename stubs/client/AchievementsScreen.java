// Stand-in for the host engine's achievements screen, opened with the screen to go back to and the
// player's statistics. The achievement map itself is not rebuilt here; Escape returns to the parent.
package client;

import java.io.IOException;

import game.StatFile;

public class AchievementsScreen extends Screen {
    private final Screen parentScreen;
    private final StatFile stats;

    public AchievementsScreen(Screen parent, StatFile stats) {
        this.parentScreen = parent;
        this.stats = stats;
    }

    @Override
    protected void keyTyped(char character, int key) throws IOException {
        if (key == 1) {
            this.client.displayScreen(this.parentScreen);
        }
    }
}
