// Stand-in for the host's structure-piece block selector: a randomized fill asks it, for each
// position, to select the block to set there (wall or inside) and then reads the block it holds.
// Other names pointed here: none yet.
package game;

import java.util.Random;

public abstract class BlockSelector {
    protected BlockState blockstate;

    public abstract void selectBlocks(Random random, int x, int y, int z, boolean wall);

    public BlockState getBlockState() {
        return this.blockstate;
    }
}
