// Stand-in for the graphics add-on's shader options screen: the list of shader packs to choose from
// (wellevia/client/ShaderPackList) and a way back to the screen it was opened from. Choosing a pack loads
// nothing here (no shader pack runs).
package wellevia.client;

import client.GameClient;
import client.Screen;

import java.io.IOException;

public class ShadersScreen extends Screen {
    private final Screen parentScreen;
    private ShaderPackList packList;

    public ShadersScreen(Screen parentScreen) {
        this.parentScreen = parentScreen;
    }

    /** Opened from the video settings (__/VideoSettingsScreen) with the game options. */
    public ShadersScreen(Screen parentScreen, options.Settings settings) {
        this(parentScreen);
    }

    public GameClient getClient() {
        return this.mc;
    }

    public Screen getParentScreen() {
        return this.parentScreen;
    }

    @Override
    public void init() {
        this.packList = new ShaderPackList(this, this.width, this.height, 32, this.height - 32, 16);
    }

    @Override
    public void render(int mouseX, int mouseY, float partialTicks) {
        drawDefaultBackground();
        if (this.packList != null) {
            this.packList.drawScreen(mouseX, mouseY, partialTicks);
        }
        super.render(mouseX, mouseY, partialTicks);
    }

    @Override
    public void handleMouseInput() throws IOException {
        super.handleMouseInput();
        if (this.packList != null) {
            this.packList.handleMouse();
        }
    }

    /** A pack was chosen in the list. */
    public void onPackSelected() {
    }
}
