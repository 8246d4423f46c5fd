// Stand-in for the host's jungle temple stone selector: the block selector the temple
// (worldgen/FeatureGenerator) fills its walls with. Plain, like the stronghold's selector
// (structure.StructurePieces$SharedState): cobblestone for the walls, air inside.
package worldgen;

import game.BlockSelector;
import game.Blocks;

import java.util.Random;

public class FeatureGenerator$Stones extends BlockSelector {
    @Override
    public void selectBlocks(final Random random, final int x, final int y, final int z, final boolean wall) {
        this.blockstate = wall ? Blocks.COBBLESTONE.getDefaultState() : Blocks.AIR.getDefaultState();
    }
}
