// Stand-in for a host server command the tree has no class for (placeholder StandardCommand28 of game/LocalCommandManager).
package game;

public class StandardCommand28 extends HostCommand {
}
