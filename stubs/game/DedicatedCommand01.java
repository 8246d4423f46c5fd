// Stand-in for a host dedicated-server command the tree has no class for (placeholder DedicatedCommand01 of game/LocalCommandManager).
package game;

public class DedicatedCommand01 extends HostCommand {
}
