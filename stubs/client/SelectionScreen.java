// Stand-in for the host's screen of world-customisation presets: a list of presets (each a name, an
// icon and the settings it stands for; client/SelectionScreen$Entry) and a text field showing the
// chosen preset's settings. The project's pieces of it are its entry and its list
// (client/SelectionScreen$EntryList); the screen itself is not in the tree. Plain: it holds the presets
// (none until whoever adds them), the text field and the list once made; it adds no buttons.
// Other names pointed here: SelectionScreen (client/SelectionScreen$EntryList).
package client;

import java.util.ArrayList;
import java.util.List;

public class SelectionScreen extends Screen {
    private static final List<Object> presets = new ArrayList<>();
    private TextField input;
    private game.ScrollingList list;

    /** The presets listed (client/SelectionScreen$Entry). */
    public static List<Object> entries() {
        return presets;
    }

    /** The text field with the chosen preset's settings (null until set). */
    public static TextField input(SelectionScreen screen) {
        return screen.input;
    }

    public void setInput(TextField input) {
        this.input = input;
    }

    /** The list of presets on the screen (null until set). */
    public static game.ScrollingList list(SelectionScreen screen) {
        return screen.list;
    }

    public void setList(game.ScrollingList list) {
        this.list = list;
    }

    /** The selection changed: the screen brings its buttons up to date (it has none here). */
    public void refresh() {
    }
}
