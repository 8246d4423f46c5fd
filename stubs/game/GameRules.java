// Stand-in for the host's game rules: named rule values of a world, held as strings (no rule has a
// value until one is set).
package game;

import java.util.Map;
import java.util.TreeMap;

public class GameRules {
    private final Map<String, String> rules = new TreeMap<String, String>();

    public void setOrCreateGameRule(final String name, final String value) {
        this.rules.put(name, value);
    }

    public boolean hasRule(final String name) {
        return this.rules.containsKey(name);
    }

    public String getString(final String name) {
        final String value = this.rules.get(name);
        return value == null ? "" : value;
    }

    public boolean getBoolean(final String name) {
        return Boolean.parseBoolean(this.rules.get(name));
    }

    /** getBoolean under the name __/WakeKinGoal calls. */
    public boolean contains(final String name) {
        return getBoolean(name);
    }

    /** getBoolean under the name __/ArtworkEntity and __/CipheredEntity call. */
    public boolean isEnabled(final String name) {
        return getBoolean(name);
    }

    public int getInt(final String name) {
        try {
            return Integer.parseInt(this.getString(name));
        } catch (final NumberFormatException e) {
            return 0;
        }
    }

    public String[] getRules() {
        return this.rules.keySet().toArray(new String[0]);
    }

    /** __/BridgeBlock's name for getBoolean. */
    public boolean getRule(final String name) {
        return getBoolean(name);
    }

    /** creature/Critter$EatCropTask's name for getBoolean. */
    public boolean isSet(final String name) {
        return getBoolean(name);
    }
}
