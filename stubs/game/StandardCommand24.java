// Stand-in for a host server command the tree has no class for (placeholder StandardCommand24 of game/LocalCommandManager).
package game;

public class StandardCommand24 extends HostCommand {
}
