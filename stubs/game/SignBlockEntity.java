// Stand-in for the host's sign's block entity (its text lines). Plain: it holds nothing beyond the block
// entity base yet; the renderers that read it add what they call.
package game;

public class SignBlockEntity extends TileEntity {
}
