/*
 * Adds an air spot sized by range, or 1 when range is null, plus the origin feature passed through
 * SpotOffsets.shift, to the output as one PlacedLayers.
 */
package core;

import java.util.Random;
import game.Blocks;
import game.Block;

final class ChainPlacement implements Placement {

    public LayerSpot origin;
    public UniformInt range;

    @Override
    public void place(final PlacementOutput output, final Random random) {
        final int offset = this.range != null ? this.range.sample(random) : 1;

        final LayerSpot upper = new LayerSpot(Blocks.air, offset, 0);
        // nextInt(15) yields 0 to 14, so shift receives an amount from 5 to 19.
        final LayerSpot lower = SpotOffsets.shift(random, new LayerSpot(this.origin.feature(), 1, this.origin.span()), 5 + random.nextInt(15));

        output.add(new PlacedLayers(upper, lower));
    }

    public ChainPlacement(final Block feature, final UniformInt range) {
        this.origin = new LayerSpot(feature);
        this.range = range;
    }

}
