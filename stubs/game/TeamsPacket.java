// Stand-in for the host's scoreboard teams packet (server -> client): one team, the player names it
// concerns and what happened (0 made, 1 removed, 2 changed, 3 players joined, 4 players left).
// Plain: it holds them; it is not written or read here. Other names pointed here: Update (worldgen/Tracker).
package game;

import java.util.ArrayList;
import java.util.Collection;

import __.Packet;

public class TeamsPacket implements Packet {
    private final String teamName;
    private final Collection<String> players = new ArrayList<>();
    private final int mode;

    /** An empty packet, as the packet decoder makes one before reading it (nothing is read here). */
    public TeamsPacket() {
        this.teamName = null;
        this.mode = 0;
    }

    @Override
    public void read(__.PacketBuffer buf) {
    }

    @Override
    public void write(__.PacketBuffer buf) {
    }

    public TeamsPacket(Team team, int mode) {
        this.teamName = team.getName();
        this.mode = mode;
    }

    public TeamsPacket(Team team, Collection<String> players, int mode) {
        this.teamName = team.getName();
        this.players.addAll(players);
        this.mode = mode;
    }

    public String getTeamName() {
        return teamName;
    }

    public Collection<String> getPlayers() {
        return players;
    }

    public int getMode() {
        return mode;
    }
}
