// Stand-in for the host's slab block base: a half-height block (top or bottom half, or a double slab
// filling the space). The project only tests whether a block is one.
package game;

public abstract class SlabBlock extends Block {
    protected SlabBlock(Material material) {
        super(material);
    }
}
