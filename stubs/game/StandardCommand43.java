// Stand-in for a host server command the tree has no class for (placeholder StandardCommand43 of game/LocalCommandManager).
package game;

public class StandardCommand43 extends HostCommand {
}
