// Stand-in for a host server command the tree has no class for (placeholder StandardCommand37 of game/LocalCommandManager).
package game;

public class StandardCommand37 extends HostCommand {
}
