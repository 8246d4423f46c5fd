// Stand-in for a host server command the tree has no class for (placeholder StandardCommand40 of game/LocalCommandManager).
package game;

public class StandardCommand40 extends HostCommand {
}
