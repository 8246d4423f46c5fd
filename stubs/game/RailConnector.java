// Stand-in for the host's rail connection helper: given a rail block placed at a position, it works
// out the rail's shape from the rails around it. Plain: it holds the rail's state and gives it back
// unchanged; it connects nothing. Other names pointed here: ConnectionScanner
// (__/AbstractConnectingBlock).
package game;

import world.BlockPos;

public class RailConnector {
    private final Block block;
    private final World world;
    private final BlockPos pos;
    private BlockState state;

    public RailConnector(Block block, World world, BlockPos pos, BlockState state) {
        this.block = block;
        this.world = world;
        this.pos = pos;
        this.state = state;
    }

    public RailConnector scan(BlockState from, boolean notify) {
        return this;
    }

    public BlockState build() {
        return this.state;
    }
}
