// Stand-in for a host server command the tree has no class for (placeholder StandardCommand38 of game/LocalCommandManager).
package game;

public class StandardCommand38 extends HostCommand {
}
