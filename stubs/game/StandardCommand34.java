// Stand-in for a host server command the tree has no class for (placeholder StandardCommand34 of game/LocalCommandManager).
package game;

public class StandardCommand34 extends HostCommand {
}
