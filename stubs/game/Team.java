// Stand-in for the host's scoreboard team: a named team of players (by name), the prefix and
// suffix put around its members' names. Plain: it holds and returns state. Teams are made and
// looked up through game.Scoreboard (createTeam, getTeam, getPlayersTeam, addPlayerToTeam).
// Other names pointed here: PlayerInfo (__/ShapeRenderer, the team of an entity).
// Also pointed here: Description (game/AbstractMover).
package game;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class Team {
    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> members = new LinkedHashSet<>();
    private String prefix = "";
    private String suffix = "";

    public Team(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public String getName() {
        return name;
    }

    /** The index of the team's colour; the stand-in holds no colour, so -1 (none). */
    public int getColorIndex() {
        return -1;
    }

    public Collection<String> getMembers() {
        return members;
    }

    /** getName and getMembers under worldgen/Registry's names. */
    public String name() {
        return getName();
    }

    public Collection<String> aliases() {
        return getMembers();
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public boolean isSameTeam(Team other) {
        return other == this;
    }

    /** Whose name tags the team's members show to (__/ShapeRenderer switches over it), under that file's names. */
    public enum TeamMode {
        ALWAYS, HIDE_OTHER_TEAMS, HIDE_FRIENDLY_TEAMS, HIDE_OWN_TEAM
    }

    private TeamMode mode = TeamMode.ALWAYS;

    public TeamMode getMode() {
        return mode;
    }

    public void setMode(TeamMode mode) {
        this.mode = mode;
    }

    // The name with the team's prefix and suffix around it (as it is, with no team).
    public static String formatPlayerName(Team team, String name) {
        return team == null ? name : team.prefix + name + team.suffix;
    }
}
