// Stand-in for a host server command the tree has no class for (placeholder StandardCommand39 of game/LocalCommandManager).
package game;

public class StandardCommand39 extends HostCommand {
}
