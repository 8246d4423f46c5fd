// Stand-in for a host dedicated-server command the tree has no class for (placeholder DedicatedCommand05 of game/LocalCommandManager).
package game;

public class DedicatedCommand05 extends HostCommand {
}
