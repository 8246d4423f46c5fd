// Stand-in for the host's chat click event: what clicking a piece of chat text does (an action and its
// value). The action constants are the ones the project calls.
package game;

public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public Action getAction() {
        return action;
    }

    public String getValue() {
        return value;
    }

    public enum Action {
        SUGGEST_COMMAND
    }
}
