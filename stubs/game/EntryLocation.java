// Stand-in for the location a numbered entry (game/LocationEntry) belongs to; the tree says no more of it.
// Other names pointed here: Location (game/LocationEntry).
package game;

public class EntryLocation {
}
