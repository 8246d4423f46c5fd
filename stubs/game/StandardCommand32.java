// Stand-in for a host server command the tree has no class for (placeholder StandardCommand32 of game/LocalCommandManager).
package game;

public class StandardCommand32 extends HostCommand {
}
