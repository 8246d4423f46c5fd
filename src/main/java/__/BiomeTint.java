package __;

import game.Biome;
import game.Blocks;

/**
 * A biome that starts with no creature spawns and sand for both its top and filler block.
 */
public final class BiomeTint extends Biome {
    public static transient boolean debugMode;
    
    public BiomeTint(final int size) {
        super(size);
        this.spawnableCreatureList.clear();
        this.topBlock = Blocks.sand.getDefaultState();
        this.fillerBlock = Blocks.sand.getDefaultState();
        this.decorator.treesPerChunk = -999;
        this.decorator.deadBushPerChunk = 0;
        this.decorator.reedsPerChunk = 0;
        this.decorator.cactiPerChunk = 0;
    }
}
