// Stand-in for a host integrated-server command the tree has no class for (placeholder LocalServerCommand of game/LocalCommandManager).
package game;

public class LocalServerCommand extends HostCommand {
}
