// Stand-in for a host dedicated-server command the tree has no class for (placeholder DedicatedCommand15 of game/LocalCommandManager).
package game;

public class DedicatedCommand15 extends HostCommand {
}
