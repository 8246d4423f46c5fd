// Stand-in for the node a game/Flags record holds: ROOT, or checked (the values the record tests for; the
// tree says no more of it). Other names pointed here: Node (game/Flags; not game.Node).
package game;

public enum FlagsNode {
    ROOT,
    checked
}
