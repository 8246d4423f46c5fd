// Stand-in for the host's fence gate block: only the class, which the walking path scan
// (__/NodeOptions) tests blocks against.
package game;

public class FenceGateBlock extends Block {
    public FenceGateBlock() {
        super(Material.WOOD);
    }
}
