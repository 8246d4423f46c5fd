// Stand-in for the host engine's language selection screen, opened with the screen to go back to,
// the game options and the language manager (a reload listener). The language list itself is not
// rebuilt here; Escape returns to the parent.
package client;

import __.ReloadListener;
import options.Settings;

import java.io.IOException;

public class LanguageScreen extends Screen {
    private final Screen parentScreen;
    private final Settings settings;
    private final ReloadListener languageManager;

    public LanguageScreen(Screen parent, Settings settings, ReloadListener languageManager) {
        this.parentScreen = parent;
        this.settings = settings;
        this.languageManager = languageManager;
    }

    public Settings getSettings() {
        return settings;
    }

    public ReloadListener getLanguageManager() {
        return languageManager;
    }

    @Override
    protected void keyTyped(char character, int key) throws IOException {
        if (key == 1) {
            this.client.displayScreen(this.parentScreen);
        }
    }
}
