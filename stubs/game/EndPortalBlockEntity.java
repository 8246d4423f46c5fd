// Stand-in for the host's end portal's block entity. Plain: it holds nothing beyond the block
// entity base yet; the renderers that read it add what they call.
package game;

public class EndPortalBlockEntity extends TileEntity {
}
