// Stand-in for a host dedicated-server command the tree has no class for (placeholder DedicatedCommand03 of game/LocalCommandManager).
package game;

public class DedicatedCommand03 extends HostCommand {
}
