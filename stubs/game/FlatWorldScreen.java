// Stand-in for the host's screen that customises a flat world: it holds the flat world's settings
// string, which game/PresetScreen reads and replaces. Other names pointed here: SettingsScreen
// (game/PresetScreen).
package game;

import client.Screen;

public class FlatWorldScreen extends Screen {
    private String settings = "";

    public String getSettings() {
        return this.settings;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }
}
