// Stand-in for the host engine's world selection screen: the saved worlds it lists, the selected
// one, its buttons, and the texts its list rows use (read through the static accessors its list
// calls). Other names pointed here: SelectWorldScreen (__/MainMenu), which also asks it for the
// confirmation of deleting a saved world. The list of saved worlds is the tree's gui/CipherRow, which
// this screen creates, sorted as the summaries order themselves; selecting a world asks the client to open it. PLACEHOLDER: the buttons' and the
// confirmation's texts (translation keys not in the tree) are empty.
package gui;

import client.ConfirmCallback;
import client.ConfirmScreen;
import client.Screen;
import game.SaveFormatException;
import game.SaveSummary;
import worldgen.Button;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectionScreen extends Screen {
    protected List entries = new ArrayList();
    protected int selectedIndex = -1;
    protected Button selectButton;
    protected Button renameButton;
    protected Button deleteButton;
    protected Button recreateButton;
    protected String defaultName = "";
    protected String conversionLabel = "";
    protected String[] modeNames = new String[5];
    protected DateFormat dateFormat = new SimpleDateFormat();
    /** The screen to go back to. */
    protected Screen parentScreen;

    public SelectionScreen() {
    }

    public SelectionScreen(Screen parent) {
        this.parentScreen = parent;
    }

    /** The confirmation asking whether to delete the saved world of the given name. */
    public static ConfirmScreen makeDeleteConfirm(ConfirmCallback callback, String worldName, int id) {
        return new ConfirmScreen(callback, "",
                "'" + worldName + "' " + "", id);
    }

    /** makeDeleteConfirm under the name __/MainMenu calls it by. */
    public static ConfirmScreen bootstrapSoundCall(ConfirmCallback callback, String worldName, int id) {
        return makeDeleteConfirm(callback, worldName, id);
    }

    public static List getEntries(SelectionScreen screen) {
        return screen.entries;
    }

    public static int getSelectedIndex(SelectionScreen screen) {
        return screen.selectedIndex;
    }

    public static int setSelectedIndex(SelectionScreen screen, int index) {
        return screen.selectedIndex = index;
    }

    public static Button getSelectButton(SelectionScreen screen) {
        return screen.selectButton;
    }

    public static Button getRenameButton(SelectionScreen screen) {
        return screen.renameButton;
    }

    public static Button getDeleteButton(SelectionScreen screen) {
        return screen.deleteButton;
    }

    public static Button getRecreateButton(SelectionScreen screen) {
        return screen.recreateButton;
    }

    public static String getDefaultName(SelectionScreen screen) {
        return screen.defaultName;
    }

    public static DateFormat getDateFormat(SelectionScreen screen) {
        return screen.dateFormat;
    }

    public static String getConversionLabel(SelectionScreen screen) {
        return screen.conversionLabel;
    }

    public static String[] getModeNames(SelectionScreen screen) {
        return screen.modeNames;
    }

    /** Opens the saved world at index (gui/CipherRow's double click): asks the client to open it in
     *  the integrated server (GameClient.launchIntegratedServer). */
    public void openEntry(int index) {
        if (index < 0 || index >= entries.size()) {
            return;
        }
        SaveSummary summary = (SaveSummary) entries.get(index);
        client.launchIntegratedServer(summary.getFileName(), summary.getDisplayName(), null);
    }

    // ---- the screen itself: the saved worlds listed by the tree's gui/CipherRow ----

    /** The list of saved worlds. */
    protected CipherRow worldList;
    protected Button cancelButton;

    /** Reads the saved worlds of the client's save format. */
    protected void loadEntries() {
        entries = new ArrayList();
        selectedIndex = -1;
        try {
            if (client.getSaveLoader() != null) {
                entries.addAll(client.getSaveLoader().getSaveList());
                // the summaries (game/SortedEntry) order themselves: last played first
                Collections.sort(entries);
            }
        } catch (SaveFormatException e) {
            // no saved worlds to list
        }
    }

    /** The saved worlds, the list and its buttons (select, rename, delete, re-create, cancel; the
     *  three that act on a world are enabled when the list selects one). */
    @Override
    public void init() {
        loadEntries();
        // PLACEHOLDER: the host's layout only outside knowledge could give: the buttons (the tree's default
        // button size, worldgen/Button) one under another at the bottom.
        selectButton = new Button(1, width / 2 - 100, height - 5 * 24, "");
        renameButton = new Button(6, width / 2 - 100, height - 4 * 24, "");
        deleteButton = new Button(2, width / 2 - 100, height - 3 * 24, "");
        recreateButton = new Button(7, width / 2 - 100, height - 2 * 24, "");
        cancelButton = new Button(0, width / 2 - 100, height - 24, "");
        buttons.add(selectButton);
        buttons.add(renameButton);
        buttons.add(deleteButton);
        buttons.add(recreateButton);
        buttons.add(cancelButton);
        selectButton.enabled = false;
        renameButton.enabled = false;
        deleteButton.enabled = false;
        recreateButton.enabled = false;
        worldList = new CipherRow(this, client);
    }

    @Override
    public void render(int mouseX, int mouseY, float partialTicks) {
        worldList.drawScreen(mouseX, mouseY, partialTicks);
        super.render(mouseX, mouseY, partialTicks);
    }

    @Override
    public void handleMouseInput() throws java.io.IOException {
        super.handleMouseInput();
        worldList.handleMouse();
    }

    /** Select opens the selected world, delete asks first, cancel goes back. */
    @Override
    protected void buttonClicked(Button button) throws java.io.IOException {
        if (!button.enabled) {
            return;
        }
        if (button == cancelButton) {
            client.displayScreen(parentScreen);
        } else if (button == selectButton) {
            openEntry(selectedIndex);
        } else if (button == deleteButton && selectedIndex >= 0 && selectedIndex < entries.size()) {
            SaveSummary summary = (SaveSummary) entries.get(selectedIndex);
            client.displayScreen(makeDeleteConfirm(this::confirmClicked, summary.getDisplayName(), selectedIndex));
        } else {
            worldList.handleInput(button);
        }
    }

    /** The answer to the delete question: deletes the world, then lists the worlds again. */
    @Override
    public void confirmClicked(boolean result, int id) {
        if (result && id >= 0 && id < entries.size() && client.getSaveLoader() != null) {
            client.getSaveLoader().flushCache();
            client.getSaveLoader().deleteSave(((SaveSummary) entries.get(id)).getFileName());
        }
        client.displayScreen(this);
    }

    /** Escape goes back to the screen it was opened from. */
    @Override
    protected void keyTyped(char character, int key) throws java.io.IOException {
        if (key == 1) {
            client.displayScreen(parentScreen);
        }
    }
}
