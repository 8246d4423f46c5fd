// Stand-in for a host server command the tree has no class for (placeholder StandardCommand25 of game/LocalCommandManager).
package game;

public class StandardCommand25 extends HostCommand {
}
