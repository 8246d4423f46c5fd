// Stand-in for a host server command the tree has no class for (placeholder StandardCommand35 of game/LocalCommandManager).
package game;

public class StandardCommand35 extends HostCommand {
}
