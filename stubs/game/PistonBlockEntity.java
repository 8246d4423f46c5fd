// Stand-in for the host's moving piston block's block entity. Plain: it holds nothing beyond the block
// entity base yet; the renderers that read it add what they call.
package game;

public class PistonBlockEntity extends TileEntity {
}
