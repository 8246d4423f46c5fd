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

    /** getAction under the name app/SettingsAdapter uses. */
    public Action getType() {
        return action;
    }

    public TextComponent getValue() {
        return value;
    }

    public enum Action {
        SHOW_TEXT;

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
