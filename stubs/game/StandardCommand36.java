// Stand-in for a host server command the tree has no class for (placeholder StandardCommand36 of game/LocalCommandManager).
package game;

public class StandardCommand36 extends HostCommand {
}
