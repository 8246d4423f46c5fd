// Stand-in for a host dedicated-server command the tree has no class for (placeholder DedicatedCommand09 of game/LocalCommandManager).
package game;

public class DedicatedCommand09 extends HostCommand {
}
