// Stand-in for a host server command the tree has no class for (placeholder StandardCommand33 of game/LocalCommandManager).
package game;

public class StandardCommand33 extends HostCommand {
}
