// Stand-in for the host's scoreboard criteria of one statistic: a criteria named by the statistic's
// id that keeps the statistic (the scores are the players' counts of it). Other name pointed here:
// StatCriteria (worldgen/Statistic).
package game;

import __.NamedType;
import worldgen.Statistic;

public class StatCriteria extends NamedType {
    private final Statistic statistic;

    public StatCriteria(Statistic statistic) {
        super(statistic.name);
        this.statistic = statistic;
    }

    public Statistic getStatistic() {
        return statistic;
    }
}
