// Stand-in for the host's chat hover event: what a piece of chat text shows when the mouse is over
// it (an action and the text component it shows). The action constants are the ones the project
// calls. Other name pointed here: TextEvent (worldgen/Statistic).
package game;

public class HoverEvent {
    private final Action action;
    private final TextComponent value;

    public HoverEvent(Action action, TextComponent value) {
        this.action = action;
        this.value = value;
    }

    public Action getAction() {
        return action;
    }

    public TextComponent getValue() {
        return value;
    }

    public enum Action {
        SHOW_TEXT
    }
}
