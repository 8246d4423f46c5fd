// Stand-in for a host dedicated-server command the tree has no class for (placeholder DedicatedCommand12 of game/LocalCommandManager).
package game;

public class DedicatedCommand12 extends HostCommand {
}
