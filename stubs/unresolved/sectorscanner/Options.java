// PLACEHOLDER: the static options store game/SectorScanner names Options (it sets the options PRIMARY
// and SECONDARY to a mode number); nothing in the tree says which settings these are, so it keeps the
// names and holds the values set.
package unresolved.sectorscanner;

import java.util.EnumMap;
import java.util.Map;

public final class Options {
    public enum Option {
        PRIMARY, SECONDARY
    }

    private static final Map<Option, Integer> values = new EnumMap<>(Option.class);

    private Options() {
    }

    public static void set(Option option, int value) {
        values.put(option, value);
    }
}
