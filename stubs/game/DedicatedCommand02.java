// Stand-in for a host dedicated-server command the tree has no class for (placeholder DedicatedCommand02 of game/LocalCommandManager).
package game;

public class DedicatedCommand02 extends HostCommand {
}
