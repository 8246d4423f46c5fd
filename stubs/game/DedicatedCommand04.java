// Stand-in for a host dedicated-server command the tree has no class for (placeholder DedicatedCommand04 of game/LocalCommandManager).
package game;

public class DedicatedCommand04 extends HostCommand {
}
