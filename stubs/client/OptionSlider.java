// Stand-in for the host's option slider: a 150x20 button (client/OptionsScreen:55 sets them in two columns
// 160 apart from width / 2 - 155) for one slider option of the game options
// (options.Settings.Option); it holds the option and shows the option's text. Used by client/OptionsScreen,
// client/OptionsScreen.2 and __/VideoSettingsScreen.
package client;

import options.Settings;
import worldgen.Button;

public class OptionSlider extends Button {
    private final Settings.Option option;

    public OptionSlider(int id, int x, int y, Settings.Option option) {
        super(id, x, y, 150, 20, "");
        this.option = option;
        GameClient client = GameClient.getInstance();
        if (client != null && client.settings != null) {
            this.text = client.settings.getOptionText(option);
        }
    }

    public Settings.Option getOption() {
        return option;
    }
}
