// Stand-in for the host's chest's block entity (its slots, the neighbouring chests, the lid angle). Plain: it holds nothing beyond the block
// entity base yet; the renderers that read it add what they call.
// Other names pointed here: ChestBlockEntity (__/BlockEntityRenderDispatcher).
package game;

public class ChestTileEntity extends TileEntity {
    /** The neighbouring chests (null where there is none). */
    public ChestTileEntity adjacentChestZNeg;
    public ChestTileEntity adjacentChestXPos;
    public ChestTileEntity adjacentChestXNeg;
    public ChestTileEntity adjacentChestZPos;
    /** The lid's opening (0 shut, 1 open), this tick and the tick before. */
    public float lidAngle;
    public float prevLidAngle;
    /** The kind of chest (a plain or a trapped chest), as whoever makes it sets it. */
    public int chestType;
    /** How many players have the chest open (as whoever opens it counts). */
    public int numPlayersUsing;

    public int getChestType() {
        return chestType;
    }

    /** Finds the chests of the same kind beside this one. */
    public void checkForAdjacentChests() {
        if (world == null) {
            return;
        }
        adjacentChestZNeg = neighbour(pos.north());
        adjacentChestZPos = neighbour(pos.south());
        adjacentChestXNeg = neighbour(pos.west());
        adjacentChestXPos = neighbour(pos.east());
    }

    private ChestTileEntity neighbour(world.BlockPos at) {
        TileEntity other = world.getTileEntity(at);
        return other instanceof ChestTileEntity && ((ChestTileEntity) other).getChestType() == getChestType()
                ? (ChestTileEntity) other : null;
    }
}
