// Stand-in for the host's screen that customises a flat world: it holds the flat world's settings
// string, which game/PresetScreen reads and replaces. The project's own such screen, client/StringDecoder,
// extends it and keeps the settings as a preset (its getText/setText and updateFlags take the place of
// these). Other names pointed here: SettingsScreen (game/PresetScreen), LayerScreen (client/LayerScreen$LayerList).
package game;

import client.Screen;

public class FlatWorldScreen extends Screen {
    private String settings = "";

    public String getSettings() {
        return getText();
    }

    public void setSettings(String settings) {
        setText(settings);
    }

    /** The settings string (getSettings / setSettings lead here). */
    public String getText() {
        return this.settings;
    }

    public void setText(String text) {
        this.settings = text;
    }

    // ---- what its layer list (client/LayerScreen$LayerList) reads ----

    private worldgen.Descriptor preset;
    private String presetSettings;

    /** The settings as a flat preset (read again from the settings string when that has changed). */
    public static worldgen.Descriptor getPreset(FlatWorldScreen screen) {
        String text = screen.getText();
        if (screen.preset == null || !text.equals(screen.presetSettings)) {
            screen.preset = worldgen.Descriptor.parse(text);
            screen.presetSettings = text;
        }
        return screen.preset;
    }

    /** The selected layer changed: the screen brings its buttons up to date (updateFlags). */
    public void onSelectionChanged() {
        updateFlags();
    }

    /** Brings the buttons up to date with the selection (the stand-in has none). */
    public void updateFlags() {
    }
}
