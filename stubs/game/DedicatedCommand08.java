// Stand-in for a host dedicated-server command the tree has no class for (placeholder DedicatedCommand08 of game/LocalCommandManager).
package game;

public class DedicatedCommand08 extends HostCommand {
}
