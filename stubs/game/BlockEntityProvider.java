// Stand-in for the host's interface of a block that makes a block entity for its position.
// Other names pointed here: Rule (__/BaseRule, the project's container block).
package game;

public interface BlockEntityProvider {
    TileEntity createNewTileEntity(World world, int meta);
}
