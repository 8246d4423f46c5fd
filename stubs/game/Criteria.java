// Stand-in for the host's scoreboard criteria interface: every criteria made, by name (the project's
// criteria classes add themselves), its name, whether scores under it are read-only, the score it
// computes from a list of players, and how its scores are drawn (RenderType). Other names pointed
// here: Criteria$RenderType (as Criteria.RenderType).
package game;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface Criteria {
    Map INSTANCES = new HashMap();

    String getName();

    boolean isReadOnly();

    int computeScore(List players);

    RenderType getRenderType();

    /** isReadOnly under __/NamedEntry's name. */
    default boolean isLocked() {
        return isReadOnly();
    }

    /** computeScore under __/NamedEntry's name. */
    default int computeRank(List players) {
        return computeScore(players);
    }

    /** getRenderType under app/TextPacket's name. */
    default RenderType getData() {
        return getRenderType();
    }

    enum RenderType {
        INTEGER("integer"),
        HEARTS("hearts");

        private final String name;

        RenderType(final String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /** The name under app/TextPacket's name (what the objective packet writes). */
        public String encode() {
            return getName();
        }

        /** The render type of that name, or null when none has it. */
        public static RenderType of(String name) {
            for (RenderType type : values()) {
                if (type.name.equals(name)) {
                    return type;
                }
            }
            return null;
        }
    }
}
