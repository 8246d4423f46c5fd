// Stand-in for the host's spectator menu category "teleport to a team member" (an item of the
// spectator menu's first page). Plain: it holds nothing.
package __;

public class TeamTeleportEntry {
}
