// Stand-in for the host engine's GUI screen base: its size, its buttons, the game client and font
// renderer it was opened with, and the hooks a screen overrides (init, render, tick, key typed,
// mouse clicked, button clicked, closed). The client fields go by the names the screens use
// (client, game, mc, parentMenu, host, frame, parent); all hold the same client. Other names pointed here:
// ParentScreen.
package client;

import game.ClickEvent;
import game.HoverEvent;
import game.TextComponent;
import worldgen.Button;

import org.lwjgl.input.Keyboard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Screen extends GuiElement {
    public GameClient client;
    public GameClient game;
    public GameClient mc;
    public GameClient parentMenu;
    public GameClient host;
    public GameClient frame;
    public GameClient parent;
    /** The client under client/LayerScreen$LayerList's name (set with the others). */
    public GameClient gameInstance;
    /** The client's item renderer (set with the client; client/ItemTabScreen, client/LayerScreen$LayerList draw items with it). */
    public ItemRenderer itemRenderer;
    public int width;
    public int height;
    public int screenWidth;
    public int screenHeight;
    /** The buttons; buttonList, tasks, entries and items are the same list. */
    public List buttons = new ArrayList();
    public List buttonList = buttons;
    public List tasks = buttons;
    public List entries = buttons;
    public List items = buttons;
    /** The font renderer; textRenderer is the same. */
    public FontRenderer fontRenderer;
    public FontRenderer textRenderer;
    public boolean allowUserInput;

    /** Called by the client when the screen is shown or resized: takes the client and the size, then init(). */
    public void setResolution(GameClient client, int width, int height) {
        this.client = client;
        this.game = client;
        this.mc = client;
        this.parentMenu = client;
        this.host = client;
        this.frame = client;
        this.parent = client;
        this.gameInstance = client;
        this.itemRenderer = client.getItemRenderer();
        this.fontRenderer = GameClient.fontRenderer;
        this.textRenderer = GameClient.fontRenderer;
        this.width = width;
        this.height = height;
        this.screenWidth = width;
        this.screenHeight = height;
        buttons.clear();
        init();
    }

    public void resize(GameClient client, int width, int height) {
        setResolution(client, width, height);
    }

    /** Adds the buttons and fields of the screen. */
    public void init() {
    }

    /** Draws the buttons. */
    public void render(int mouseX, int mouseY, float partialTicks) {
        for (Object button : buttons) {
            ((Button) button).render(client, mouseX, mouseY);
        }
    }

    public void tick() {
    }

    /** Escape (key 1) closes the screen. */
    protected void keyTyped(char character, int key) throws IOException {
        if (key == 1) {
            client.displayScreen(null);
        }
    }

    /** A left click on a button calls buttonClicked with it. */
    protected void mouseClicked(int mouseX, int mouseY, int mouseButton) throws IOException {
        if (mouseButton != 0) {
            return;
        }
        for (Object entry : new ArrayList(buttons)) {
            Button button = (Button) entry;
            if (button.contains(client, mouseX, mouseY)) {
                selectedButton = button;
                buttonClicked(button);
            }
        }
    }

    protected void buttonClicked(Button button) throws IOException {
    }

    /** Text a clicked chat component suggests for the screen's input line. */
    protected void insertText(String text, boolean replace) {
    }

    public static boolean isShiftKeyDown() {
        return Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);
    }

    public static boolean isCtrlKeyDown() {
        return Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL);
    }

    // The key-combo and clipboard helpers under the names client/TextField calls.
    public static boolean isCtrlDown() {
        return isCtrlKeyDown();
    }

    public static boolean isShiftDown() {
        return isShiftKeyDown();
    }

    private static boolean isAltDown() {
        return Keyboard.isKeyDown(Keyboard.KEY_LMENU) || Keyboard.isKeyDown(Keyboard.KEY_RMENU);
    }

    /** Ctrl (without Shift or Alt) with the given key. */
    private static boolean isCtrlCombo(int keyCode, int key) {
        return keyCode == key && isCtrlKeyDown() && !isShiftKeyDown() && !isAltDown();
    }

    public static boolean isSelectAllKey(int keyCode) {
        return isCtrlCombo(keyCode, Keyboard.KEY_A);
    }

    public static boolean isCopyKey(int keyCode) {
        return isCtrlCombo(keyCode, Keyboard.KEY_C);
    }

    public static boolean isCutKey(int keyCode) {
        return isCtrlCombo(keyCode, Keyboard.KEY_X);
    }

    public static boolean isPasteKey(int keyCode) {
        return isCtrlCombo(keyCode, Keyboard.KEY_V);
    }

    /** The system clipboard's text, or "" when it holds none. */
    public static String getClipboard() {
        try {
            java.awt.datatransfer.Transferable contents = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
            if (contents != null && contents.isDataFlavorSupported(java.awt.datatransfer.DataFlavor.stringFlavor)) {
                return (String) contents.getTransferData(java.awt.datatransfer.DataFlavor.stringFlavor);
            }
        } catch (Exception e) {
            // no clipboard text
        }
        return "";
    }

    public static void setClipboard(String text) {
        try {
            java.awt.datatransfer.StringSelection selection = new java.awt.datatransfer.StringSelection(text);
            java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
        } catch (Exception e) {
            // no clipboard
        }
    }

    /** The button pressed last (told of the release). */
    protected Button selectedButton;

    /** Takes the pending mouse and keyboard events of the display (the client calls it each frame
     *  while the screen is shown). */
    public void handleInput() throws IOException {
        while (org.lwjgl.input.Mouse.next()) {
            handleMouseInput();
        }
        while (Keyboard.next()) {
            handleKeyboardInput();
        }
    }

    /** One mouse event: a press goes to mouseClicked, a release to mouseReleased, in screen
     *  coordinates. */
    public void handleMouseInput() throws IOException {
        int mouseX = org.lwjgl.input.Mouse.getEventX() * width / Math.max(1, client.displayWidth);
        int mouseY = height - org.lwjgl.input.Mouse.getEventY() * height / Math.max(1, client.displayHeight) - 1;
        int button = org.lwjgl.input.Mouse.getEventButton();
        if (org.lwjgl.input.Mouse.getEventButtonState()) {
            mouseClicked(mouseX, mouseY, button);
        } else if (button != -1) {
            mouseReleased(mouseX, mouseY, button);
        }
    }

    /** One keyboard event: a press goes to keyTyped. */
    public void handleKeyboardInput() throws IOException {
        if (Keyboard.getEventKeyState()) {
            keyTyped(Keyboard.getEventCharacter(), Keyboard.getEventKey());
        }
    }

    /** A release of the left button goes to the button pressed last. */
    protected void mouseReleased(int mouseX, int mouseY, int state) {
        if (selectedButton != null && state == 0) {
            selectedButton.move(mouseX, mouseY);
            selectedButton = null;
        }
    }

    public void onGuiClosed() {
    }

    public boolean isPauseScreen() {
        return true;
    }

    /** Answer of a confirmation screen opened by this one. */
    public void confirmClicked(boolean result, int id) {
    }

    /** Darkens the screen behind the GUI. PLACEHOLDER: the host's two gradient colours only outside knowledge
     *  could give: a plain half-transparent black. */
    public void drawBackground() {
        drawGradientRect(0, 0, width, height, 0x80000000, 0x80000000);
    }

    public void drawDefaultBackground() {
        drawBackground();
    }

    public void drawCenteredText(String text, int x, int y, int color) {
        fontRenderer.drawString(text, (float) (x - (int) fontRenderer.getStringWidth(text) / 2), (float) y, color);
    }

    public void drawCenteredString(String text, int x, int y, int color) {
        drawCenteredText(text, x, y, color);
    }

    public void drawCentered(String text, int x, int y, int color) {
        drawCenteredText(text, x, y, color);
    }

    public void drawText(String text, int x, int y, int color) {
        fontRenderer.drawString(text, (float) x, (float) y, color);
    }

    public void drawString(String text, int x, int y, int color) {
        drawText(text, x, y, color);
    }

    // ---- chat lines and chat components (__/ChatScreen) ----

    /** Sends a line typed on the screen as the player's chat message (and keeps it in the chat's history). */
    public void sendChatMessage(String text) {
        if (client.ingameGui != null) {
            client.ingameGui.getChat().addHistory(text);
        }
        if (client.player != null) {
            client.player.sendChatMessage(text);
        }
    }

    /** A click on a chat component: a suggested command goes into the screen's input line. Returns
     *  whether the click was handled. */
    protected boolean handleComponentClick(TextComponent component) {
        if (component == null || component.getStyle().getClickEvent() == null) {
            return false;
        }
        ClickEvent event = component.getStyle().getClickEvent();
        if (event.getAction() == ClickEvent.Action.SUGGEST_COMMAND) {
            insertText(event.getValue(), true);
            return true;
        }
        return false;
    }

    /** Draws the text a chat component shows on hover next to the mouse. */
    protected void renderComponentHover(TextComponent component, int mouseX, int mouseY) {
        if (component == null || component.getStyle().getHoverEvent() == null) {
            return;
        }
        HoverEvent event = component.getStyle().getHoverEvent();
        if (event.getAction() == HoverEvent.Action.SHOW_TEXT && event.getValue() != null) {
            String text = event.getValue().getFormattedText();
            // PLACEHOLDER: the host's offset, margin and box colour only outside knowledge could give: the text
            // at the mouse on a half-transparent black box as high as a line.
            int x = mouseX;
            int y = mouseY;
            drawRect(x, y, x + (int) fontRenderer.getStringWidth(text), y + fontRenderer.getFontHeight(), 0x80000000);
            drawText(text, x, y, -1);
        }
    }
}
