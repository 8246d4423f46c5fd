// Stand-in for a host server command the tree has no class for (placeholder StandardCommand20 of game/LocalCommandManager).
package game;

public class StandardCommand20 extends HostCommand {
}
