// Stand-in for a host dedicated-server command the tree has no class for (placeholder DedicatedCommand13 of game/LocalCommandManager).
package game;

public class DedicatedCommand13 extends HostCommand {
}
