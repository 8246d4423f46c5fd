// Stand-in for the host's door block: __/Village checks that a block is a door (and a wooden one)
// before it counts it as a village door. Plain: a block type with nothing of its own.
package game;

public class DoorBlock extends Block {
    public DoorBlock() {
    }

    public DoorBlock(final Material material) {
        super(material);
    }

    // Opens or closes the door at the position (client/TimedToggleTask's call). Plain: the door has no
    // open state here, so nothing changes.
    public void toggle(World world, world.BlockPos pos, boolean open) {
    }

    // Whether the door at the position is closed (game/CipherSession; OpenableBlock there). The stand-in's
    // doors have no open state (toggle changes nothing), so none is open.
    public static boolean isClosed(World world, world.BlockPos pos) {
        return true;
    }
}
