// Stand-in for a host server command the tree has no class for (placeholder StandardCommand41 of game/LocalCommandManager).
package game;

public class StandardCommand41 extends HostCommand {
}
