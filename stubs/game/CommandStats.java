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
        QUERY,
        AFFECTED_BLOCKS,
        AFFECTED_ITEMS;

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

    // For each kind of result: the entity (selector or name) and the scoreboard objective it is written to.
    private final java.util.Map<Type, String[]> targets = new java.util.EnumMap<>(Type.class);

    public String getEntityName(Type type) {
        String[] target = targets.get(type);
        return target == null ? null : target[0];
    }

    public String getObjectiveName(Type type) {
        String[] target = targets.get(type);
        return target == null ? null : target[1];
    }

    /** Sets (or, with a null entity or objective, clears) where results of that kind are written. */
    public static void setScoreboardStat(CommandStats stats, Type type, String entity, String objective) {
        if (entity == null || objective == null) {
            stats.targets.remove(type);
        } else {
            stats.targets.put(type, new String[] {entity, objective});
        }
    }
}
