// Stand-in for a host server command the tree has no class for (placeholder StandardCommand26 of game/LocalCommandManager).
package game;

public class StandardCommand26 extends HostCommand {
}
