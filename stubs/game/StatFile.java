// Stand-in for the host's record of one player's statistics: the count of each statistic (the player's
// own table, game.Player keeps it); a statistic is unlocked once it has been counted.
package game;

import java.util.Map;

import worldgen.Statistic;

public class StatFile {
    private final Map<Statistic, Integer> counts;

    public StatFile(Map<Statistic, Integer> counts) {
        this.counts = counts;
    }

    public int readStat(Statistic stat) {
        Integer count = counts.get(stat);
        return count == null ? 0 : count;
    }

    public boolean hasUnlocked(Statistic stat) {
        return readStat(stat) > 0;
    }

    /** readStat under client/TextPanel's name. */
    public int getValue(Statistic stat) {
        return readStat(stat);
    }
}
