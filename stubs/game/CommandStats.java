// Stand-in for the host's command result statistics: the kinds of result a command reports to its sender
// (the constants are the ones the project names).
package game;

import java.util.ArrayList;
import java.util.List;

public class CommandStats {

    public enum Type {
        SUCCESS_COUNT,
        AFFECTED,
        MATCH_COUNT,
        QUERY;

        public String getName() {
            return name();
        }

        public static String[] getNames() {
            List<String> names = new ArrayList<>();
            for (Type type : values()) {
                names.add(type.getName());
            }
            return names.toArray(new String[0]);
        }

        public static Type byName(String name) {
            for (Type type : values()) {
                if (type.getName().equals(name)) {
                    return type;
                }
            }
            return null;
        }
    }
}
