// Stand-in for the host engine's world selection screen: the saved worlds it lists, the selected
// one, its buttons, and the texts its list rows use (read through the static accessors its list
// calls).
package gui;

import client.Screen;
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
}
