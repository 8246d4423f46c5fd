// Stand-in for the host's spectator menu category "teleport to a player" (an item of the spectator
// menu's first page). Plain: it holds nothing.
package __;

public class PlayerTeleportEntry {
}
