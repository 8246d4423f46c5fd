// Stand-in for the mode a game/Flags record holds: ready, or checked (the values the record tests for; the
// tree says no more of it). Other names pointed here: Mode (game/Flags).
package game;

public enum FlagsMode {
    ready,
    checked
}
