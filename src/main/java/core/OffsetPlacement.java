/*
 * Turns one sampled offset into an air spot and a feature spot, putting the offset's magnitude on
 * the feature when it is negative and on the air otherwise, then adds the pair to the output.
 */
package core;

import java.util.Random;
import game.Blocks;
import game.Block;

final class OffsetPlacement implements Placement {

    public LayerSpot origin;
    public UniformInt range;

    @Override
    public void place(final PlacementOutput output, final Random random) {
        final int offset = this.range != null ? this.range.sample(random) : 1;
        final LayerSpot upper;
        final LayerSpot lower;
        // Example: offset -3 gives air 1 and feature 3; offset 4 gives air 4 and feature 1; offset
        // 0 gives air 0 and feature 1.
        if (offset < 0) {
            upper = new LayerSpot(Blocks.air, 1, 0);
            lower = new LayerSpot(this.origin.feature(), -offset, this.origin.span());
        } else {
            upper = new LayerSpot(Blocks.air, offset, 0);
            lower = new LayerSpot(this.origin.feature(), 1, this.origin.span());
        }
        output.add(new PlacedLayers(upper, lower));
    }

    public OffsetPlacement(final LayerSpot origin, final UniformInt range) {
        this.origin = origin;
        this.range = range;
    }

    public OffsetPlacement(final Block feature, final UniformInt range) {
        this.origin = new LayerSpot(feature);
        this.range = range;
    }

}
