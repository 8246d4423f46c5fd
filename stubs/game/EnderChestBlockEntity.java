// Stand-in for the host's ender chest's block entity. Plain: it holds nothing beyond the block
// entity base yet; the renderers that read it add what they call.
package game;

public class EnderChestBlockEntity extends TileEntity {
}
