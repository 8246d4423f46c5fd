// Stand-in for a host dedicated-server command the tree has no class for (placeholder DedicatedCommand14 of game/LocalCommandManager).
package game;

public class DedicatedCommand14 extends HostCommand {
}
