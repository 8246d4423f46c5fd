/*
 * Adds the feature as a spot sized by the sampled offset, or 1 without a range, with span 0,
 * followed by plain air, as one PlacedLayers.
 */
package core;

import java.util.Random;
import game.Blocks;
import game.Block;

final class SinglePlacement implements Placement {

    public Block feature;
    public UniformInt range;

    @Override
    public void place(final PlacementOutput output, final Random random) {
        final int offset = this.range != null ? this.range.sample(random) : 1;

        final LayerSpot upper = new LayerSpot(this.feature, offset, 0);
        // Air is passed as a Block rather than a LayerSpot.
        final Block lower = Blocks.air;

        output.add(new PlacedLayers(upper, lower));
    }

    public SinglePlacement(final Block feature, final UniformInt range) {
        this.feature = feature;
        this.range = range;
    }

}
