// Stand-in for the host's mob head's block entity (head type, rotation, profile). Plain: it holds nothing beyond the block
// entity base yet; the renderers that read it add what they call.
// Other names pointed here: SkullBlockEntity (__/BlockEntityRenderDispatcher).
package game;

public class HeadBlockEntity extends TileEntity {
}
