// Stand-in for the host engine's world selection screen: the saved worlds it lists, the selected
// one, its buttons, and the texts its list rows use (read through the static accessors its list
// calls). Other names pointed here: SelectWorldScreen (__/MainMenu), which also asks it for the
// confirmation of deleting a saved world.
package gui;

import client.ConfirmCallback;
import client.ConfirmScreen;
import client.Screen;
import client.Translator;
import worldgen.Button;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
        return new ConfirmScreen(callback, Translator.format("selectWorld.deleteQuestion"),
                "'" + worldName + "' " + Translator.format("selectWorld.deleteWarning"), id);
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

    /** Opens the saved world at index (gui/CipherRow's double click). Opening a world needs the
     *  integrated server, which the stand-in screen does not start: it does nothing. */
    public void openEntry(int index) {
    }
}
