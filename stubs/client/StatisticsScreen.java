// Stand-in for the host engine's statistics screen, opened with the screen to go back to and the
// player's statistics. The statistics lists themselves are not rebuilt here; Escape returns to the parent.
// Other names pointed here: StatsScreen (game/EntryListView).
package client;

import java.io.IOException;

import game.StatFile;

public class StatisticsScreen extends Screen {
    private final Screen parentScreen;
    private final StatFile stats;

    public StatisticsScreen(Screen parent, StatFile stats) {
        this.parentScreen = parent;
        this.stats = stats;
    }

    /** The player's statistics the screen shows (the static accessor game/EntryListView reads them by). */
    public static StatFile getStatReader(StatisticsScreen screen) {
        return screen.stats;
    }

    @Override
    protected void keyTyped(char character, int key) throws IOException {
        if (key == 1) {
            this.client.displayScreen(this.parentScreen);
        }
    }
}
