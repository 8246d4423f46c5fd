// Stand-in for a host server command the tree has no class for (placeholder StandardCommand23 of game/LocalCommandManager).
package game;

public class StandardCommand23 extends HostCommand {
}
