// Stand-in for the host's stronghold stone selector, the block selector the stronghold pieces factory
// (structure.StructurePieces) shares among its pieces: stone bricks for the walls, air inside.
package structure;

import game.BlockSelector;
import game.Blocks;

import java.util.Random;

public class StructurePieces$SharedState extends BlockSelector {
    @Override
    public void selectBlocks(final Random random, final int x, final int y, final int z, final boolean wall) {
        this.blockstate = wall ? Blocks.STONE_BRICKS.getDefaultState() : Blocks.AIR.getDefaultState();
    }
}
