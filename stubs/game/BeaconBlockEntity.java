// Stand-in for the host's beacon's block entity (its beam). Plain: it holds nothing beyond the block
// entity base yet; the renderers that read it add what they call.
package game;

public class BeaconBlockEntity extends TileEntity {
}
