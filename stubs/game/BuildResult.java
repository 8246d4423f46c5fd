// Stand-in for what a holder of items builds (game/Holder's Result); the tree says no more of it.
// Other names pointed here: Result (game/Holder).
package game;

public class BuildResult {
}
