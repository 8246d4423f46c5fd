// Stand-in for the host's banner's block entity (its patterns). Plain: it holds nothing beyond the block
// entity base yet; the renderers that read it add what they call.
package game;

public class BannerBlockEntity extends TileEntity {
}
