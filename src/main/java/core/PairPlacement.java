/*
 * Samples two offsets, each 1 when its range is null, and adds three spots in order: the first
 * feature with the first offset, plain air, then the second feature with the second offset.
 */
package core;

import java.util.Random;
import game.Blocks;
import game.Block;

final class PairPlacement implements Placement {

    public LayerSpot spot1;
    public UniformInt range;
    public LayerSpot spot2;
    public UniformInt range2;

    @Override
    public void place(final PlacementOutput output, final Random random) {
        final int offset = this.range != null ? this.range.sample(random) : 1;
        // Both samples come from the same Random, range before range2, so swapping these lines
        // changes the results for a seeded generator.
        final int offset2 = this.range2 != null ? this.range2.sample(random) : 1;

        final LayerSpot upper;
        final LayerSpot lower;

        lower = new LayerSpot(this.spot1.feature(), offset, this.spot1.span());
        upper = new LayerSpot(Blocks.air);

        output.add(new PlacedLayers(lower, upper, new LayerSpot(this.spot2.feature(), offset2, this.spot2.span())));
    }

    public PairPlacement(final Block feature, final UniformInt range, final Block feature2, final UniformInt range2) {
        this.spot1 = new LayerSpot(feature);
        this.range = range;
        this.spot2 = new LayerSpot(feature2);
        this.range2 = range2;
    }

}
