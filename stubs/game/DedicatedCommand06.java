// Stand-in for a host dedicated-server command the tree has no class for (placeholder DedicatedCommand06 of game/LocalCommandManager).
package game;

public class DedicatedCommand06 extends HostCommand {
}
