// Stand-in for the host's list of the flat-world presets on game/PresetScreen. Plain: it holds the
// selected row (-1: none); it draws nothing and takes no mouse input.
package game;

import client.Screen;

public class PresetScreen$PresetList {
    public int selected = -1;
    private final Screen screen;

    public PresetScreen$PresetList(Screen screen) {
        this.screen = screen;
    }

    public void draw(int mouseX, int mouseY, float partialTicks) {
    }

    public void onMouseInput() {
    }
}
