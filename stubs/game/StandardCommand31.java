// Stand-in for a host server command the tree has no class for (placeholder StandardCommand31 of game/LocalCommandManager).
package game;

public class StandardCommand31 extends HostCommand {
}
