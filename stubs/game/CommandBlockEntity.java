// Stand-in for the host's command block entity: the block entity of a command block, holding its
// command logic. Other names pointed here: BridgeTile (__/BridgeBlock).
package game;

public class CommandBlockEntity extends TileEntity {
    private final CommandBlockLogic logic = new CommandBlockLogic();

    public CommandBlockLogic getBridge() {
        return this.logic;
    }
}
