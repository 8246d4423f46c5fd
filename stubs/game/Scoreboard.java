// Stand-in for the host's scoreboard: the objectives, teams and scores of a world. Plain: the members
// the project calls are added as they are needed. It holds objectives by name and each player's
// score for an objective; a score asked for is made (at 0) when it is not there yet.
// Names the project calls them by: section/getObjective, has/entityHasObjective,
// get/getValueFromObjective (worldgen/CipherReference: Registry, Section, Entry).
package game;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Scoreboard {
    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    private final Map<String, Map<Objective, Score>> scores = new HashMap<>();

    /** An objective: a named score kept for each player. */
    public static class Objective {
        private final Scoreboard scoreboard;
        private final String name;

        public Objective(Scoreboard scoreboard, String name) {
            this.scoreboard = scoreboard;
            this.name = name;
        }

        /** An objective made with its criteria (worldgen/Registry's form). */
        public Objective(Scoreboard scoreboard, String name, Criteria criteria) {
            this(scoreboard, name);
            this.criteria = criteria;
        }

        /** getName and getCriteria under worldgen/Registry's names. */
        public String name() {
            return getName();
        }

        public Criteria owner() {
            return getCriteria();
        }

        // getName under the name __/Token calls it by.
        public String text() {
            return getName();
        }

        public String getName() {
            return name;
        }

        public Scoreboard getScoreboard() {
            return scoreboard;
        }

        private Scoreboard.DisplayMode mode = Scoreboard.DisplayMode.INTEGER;

        /** How the objective's scores are shown (a number until set). */
        public Scoreboard.DisplayMode getMode() {
            return mode;
        }

        public void setMode(Scoreboard.DisplayMode mode) {
            this.mode = mode;
        }

        /** getScoreboard under client/TabListRenderer's name. */
        public Scoreboard getFormatter() {
            return getScoreboard();
        }

        private String displayName;

        /** The name shown for the objective (its name until one is set). */
        public String getDisplayName() {
            return displayName != null ? displayName : name;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        private Criteria criteria;

        /** The criteria the objective counts by (null until set). */
        public Criteria getCriteria() {
            return criteria;
        }

        public void setCriteria(Criteria criteria) {
            this.criteria = criteria;
        }

        /** getCriteria under __/NamedEntry's name. */
        public Criteria getState() {
            return getCriteria();
        }

        // getName, getDisplayName and getCriteria under the names app/TextPacket (the objective packet) calls.
        public String getText() {
            return getName();
        }

        public String getLabel() {
            return getDisplayName();
        }

        public Criteria getPayload() {
            return getCriteria();
        }
    }

    /** One player's score for one objective. */
    public static class Score {
        private final Objective objective;
        private final String player;
        private int points;

        public Score(Objective objective, String player) {
            this.objective = objective;
            this.player = player;
        }

        /** A score made by its board (worldgen/Registry's form). */
        public Score(Scoreboard scoreboard, Objective objective, String player) {
            this(objective, player);
        }

        /** Scores in ascending order of points (worldgen/Registry sorts a name's scores by it). */
        public static final java.util.Comparator<Score> ORDER = new java.util.Comparator<Score>() {
            @Override
            public int compare(Score a, Score b) {
                return Integer.compare(a.getScorePoints(), b.getScorePoints());
            }
        };

        public int getScorePoints() {
            return points;
        }

        public int value() {
            return getScorePoints();
        }

        public void setScorePoints(int points) {
            this.points = points;
        }

        /** getScorePoints under client/TabListRenderer's name. */
        public int getWidth() {
            return getScorePoints();
        }

        public Objective getObjective() {
            return objective;
        }

        public String getPlayerName() {
            return player;
        }

        // getScorePoints under client/HumanoidRenderer's name.
        public int getPoints() {
            return getScorePoints();
        }

        /** getPlayerName under game/Entry's name (the score's owner). */
        public String getOwner() {
            return getPlayerName();
        }
    }

    /** The hook a score calls when its points change (__/NamedEntry); the base board does nothing with it. */
    public void entryUpdated(Object score) {
    }

    public Objective addObjective(String name) {
        Objective objective = new Objective(this, name);
        objectives.put(name, objective);
        return objective;
    }

    public Objective getObjective(String name) {
        return objectives.get(name);
    }

    public Objective section(String name) {
        return getObjective(name);
    }

    public Collection<Objective> getObjectives() {
        return objectives.values();
    }

    public boolean entityHasObjective(String player, Objective objective) {
        Map<Objective, Score> playerScores = scores.get(player);
        return playerScores != null && playerScores.containsKey(objective);
    }

    public boolean has(String player, Objective objective) {
        return entityHasObjective(player, objective);
    }

    public Score getValueFromObjective(String player, Objective objective) {
        return scores.computeIfAbsent(player, key -> new HashMap<>())
                .computeIfAbsent(objective, key -> new Score(objective, player));
    }

    public Score get(String player, Objective objective) {
        return getValueFromObjective(player, objective);
    }

    // ---- teams ----

    private final Map<String, Team> teams = new LinkedHashMap<>();
    private final Map<String, Team> teamsByPlayer = new HashMap<>();

    public Team createTeam(String name) {
        return teams.computeIfAbsent(name, n -> new Team(this, n));
    }

    public Team getTeam(String name) {
        return teams.get(name);
    }

    public Collection<Team> getTeams() {
        return teams.values();
    }

    public void addPlayerToTeam(String player, Team team) {
        removePlayerFromTeam(player);
        teamsByPlayer.put(player, team);
        team.getMembers().add(player);
    }

    public void removePlayerFromTeam(String player) {
        Team team = teamsByPlayer.remove(player);
        if (team != null) {
            team.getMembers().remove(player);
        }
    }

    public Team getPlayersTeam(String player) {
        return teamsByPlayer.get(player);
    }

    /** getPlayersTeam under game/AbstractMover's name. */
    public Team lookup(String player) {
        return getPlayersTeam(player);
    }

    /** Told of each entity removed from the world (__/Spawner). PLACEHOLDER: whose scores and team are
     *  forgotten then the tree does not say: none. */
    public void removeEntity(entity.Element entity) {
    }

    // getObjective, entityHasObjective and getValueFromObjective under the names __/Selectors calls.
    public Objective entry(String name) {
        return getObjective(name);
    }

    public boolean accepts(String player, Objective objective) {
        return entityHasObjective(player, objective);
    }

    public Score score(String player, Objective objective) {
        return getValueFromObjective(player, objective);
    }

    // ---- display slots (0 list, 1 sidebar, 2 below the name): the objective shown in each; three fixed
    //      slots, as client/IngameOverlay:1558 reads them (its team slots 3 + colour never come: no team
    //      of the stand-in has a colour) ----

    private final Objective[] displaySlots = new Objective[3];

    public Objective getObjectiveInDisplaySlot(int slot) {
        return displaySlots[slot];
    }

    public void setObjectiveInDisplaySlot(int slot, Objective objective) {
        displaySlots[slot] = objective;
    }

    // The forms client/HumanoidRenderer calls.
    public Objective getFactionInSlot(int slot) {
        return getObjectiveInDisplaySlot(slot);
    }

    public Score getMember(String player, Objective objective) {
        return getValueFromObjective(player, objective);
    }

    /** The scores held for an objective, lowest first (client/IngameOverlay's sidebar). */
    public Collection<Score> getSortedScores(Objective objective) {
        List<Score> list = new ArrayList<>();
        for (Map<Objective, Score> playerScores : scores.values()) {
            Score score = playerScores.get(objective);
            if (score != null) {
                list.add(score);
            }
        }
        list.sort(java.util.Comparator.comparingInt(Score::getScorePoints));
        return list;
    }

    // ---- how an objective's scores are shown (client/TabListRenderer's player list) ----

    /** How an objective's score is shown: as a number, or compact (as a row of hearts). */
    public enum DisplayMode {
        INTEGER,
        COMPACT
    }

    /** The player's score for the objective, made at 0 when missing (get under client/TabListRenderer's name). */
    public Score format(String player, Objective objective) {
        return get(player, objective);
    }
}
