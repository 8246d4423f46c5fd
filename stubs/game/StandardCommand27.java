// Stand-in for a host server command the tree has no class for (placeholder StandardCommand27 of game/LocalCommandManager).
package game;

public class StandardCommand27 extends HostCommand {
}
