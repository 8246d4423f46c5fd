// Stand-in for the host's fence block: the block a leash knot (__/Marker) may hang on. Plain: a block
// and nothing more. It is the type the tree's fence __/Decoy extends, so the callers' instanceof checks
// reach the tree's fences; game.Blocks' six wooden fences are bare ones until Block.registerBlocks sets
// them to Decoy objects.
package game;

public class FenceBlock extends Block {
    public FenceBlock() {
    }

    protected FenceBlock(Material material, MapColor mapColor) {
        super(material, mapColor);
    }
}
