// Stand-in for a host server command the tree has no class for (placeholder StandardCommand29 of game/LocalCommandManager).
package game;

public class StandardCommand29 extends HostCommand {
}
