// Stand-in for a host server command the tree has no class for (placeholder StandardCommand19 of game/LocalCommandManager).
package game;

public class StandardCommand19 extends HostCommand {
}
