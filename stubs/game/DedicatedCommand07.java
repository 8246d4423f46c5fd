// Stand-in for a host dedicated-server command the tree has no class for (placeholder DedicatedCommand07 of game/LocalCommandManager).
package game;

public class DedicatedCommand07 extends HostCommand {
}
