// Stand-in for the host's command block entity: the block entity of a command block, holding its
// command logic. Other names pointed here: BridgeTile (__/BridgeBlock).
package game;

public class CommandBlockEntity extends TileEntity {
    private final CommandBlockLogic logic = new CommandBlockLogic();

    public CommandBlockLogic getBridge() {
        return this.logic;
    }

    /** Where the results of the commands this command block runs are written (core/StatsCommand sets it). */
    private final CommandStats stats = new CommandStats();

    public CommandStats getStats() {
        return this.stats;
    }
}
