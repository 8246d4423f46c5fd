// Stand-in for a host server command the tree has no class for (placeholder StandardCommand22 of game/LocalCommandManager).
package game;

public class StandardCommand22 extends HostCommand {
}
