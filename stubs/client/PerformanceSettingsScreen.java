// Stand-in for the graphics add-on's performance video settings page: a screen opened from __/VideoSettingsScreen
// with the screen to go back to and the settings it edits (held here; the page's controls are not rebuilt).
package client;

import options.Settings;

public class PerformanceSettingsScreen extends Screen {
    private final Screen parentScreen;
    private final Settings settings;

    public PerformanceSettingsScreen(Screen parentScreen, Settings settings) {
        this.parentScreen = parentScreen;
        this.settings = settings;
    }

    public Screen getParentScreen() {
        return parentScreen;
    }

    public Settings getSettings() {
        return settings;
    }
}
