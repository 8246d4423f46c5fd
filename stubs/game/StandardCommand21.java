// Stand-in for a host server command the tree has no class for (placeholder StandardCommand21 of game/LocalCommandManager).
package game;

public class StandardCommand21 extends HostCommand {
}
