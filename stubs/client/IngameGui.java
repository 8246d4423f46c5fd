// Stand-in for the host's in-game GUI as the game client holds it: what the project's other
// classes ask of it. The project's own in-game GUI is client/IngameOverlay, which implements it
// (the start hands it to GameClient.setIngameGui).
package client;

public interface IngameGui {
    /** The GUI's tick count (client/ChatHud stamps chat lines with it). */
    int getUpdateCounter();

    /** The chat overlay (__/ChatScreen, gui/Decryptor, __/ClientPlayer reach it through the GUI). */
    ChatHud getChat();

    /** GuiElement.drawRect under worldgen/FrameProfiler's name: fills the rectangle with an ARGB colour. */
    default void draw(int left, int top, int right, int bottom, int color) {
        GuiElement.drawRect(left, top, right, bottom, color);
    }

    /** getUpdateCounter under client/TabListRenderer's name (its health blink is timed by the GUI's ticks). */
    default int getDelay() {
        return getUpdateCounter();
    }
}
