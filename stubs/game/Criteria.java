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
    }
}
