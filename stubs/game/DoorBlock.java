// Stand-in for the host's door block: __/Village checks that a block is a door (and a wooden one)
// before it counts it as a village door. Plain: a block type with nothing of its own.
package game;

public class DoorBlock extends Block {
    public DoorBlock() {
    }

    public DoorBlock(final Material material) {
        super(material);
    }
}
