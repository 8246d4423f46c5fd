// Stand-in for the host's achievement: a statistic (worldgen.Statistic, the project's) that is unlocked
// once, with the achievement that must come before it (parent, null for a first one).
package game;

import worldgen.Statistic;

public class Achievement extends Statistic {
    public final Achievement parent;

    public Achievement(String name, TextComponent content, Achievement parent) {
        super(name, content);
        this.parent = parent;
    }
}
