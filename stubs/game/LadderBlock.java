// Stand-in for the host's ladder block: only the class, which the walking path scan
// (__/NodeOptions) tests blocks against.
package game;

public class LadderBlock extends Block {
    public LadderBlock() {
        super(Material.CIRCUITS);
    }
}
