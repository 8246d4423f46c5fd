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

    /** getAction under the name app/SettingsAdapter uses. */
    public Action getType() {
        return action;
    }

    public String getValue() {
        return value;
    }

    public enum Action {
        SUGGEST_COMMAND;

        /** The action's name as written in chat JSON (its constant name in lower case). */
        public String getName() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }

        /** Whether the action may be read from chat JSON (app/SettingsAdapter drops one that may not). */
        private boolean valid = true;

        public boolean isValid() {
            return valid;
        }

        /** The action of that name, or null. */
        public static Action fromString(String name) {
            for (Action action : values()) {
                if (action.getName().equals(name)) {
                    return action;
                }
            }
            return null;
        }
    }
}
