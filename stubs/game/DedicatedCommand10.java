// Stand-in for a host dedicated-server command the tree has no class for (placeholder DedicatedCommand10 of game/LocalCommandManager).
package game;

public class DedicatedCommand10 extends HostCommand {
}
