// Stand-in for a host server command the tree has no class for (placeholder StandardCommand42 of game/LocalCommandManager).
package game;

public class StandardCommand42 extends HostCommand {
}
