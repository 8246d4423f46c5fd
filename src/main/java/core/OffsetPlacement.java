package core;

import java.util.Random;
import game.Blocks;

final class OffsetPlacement implements Placement {

    public Spot origin;
    public UniformInt range;

    @Override
    public void place(final Output output, final Random random) {
        // A missing range means an offset of 1.
        final int offset = this.range != null ? this.range.sample(random) : 1;
        final Spot upper;
        final Spot lower;
        // A negative offset moves its size to the origin spot, so -3 gives air 1 and origin 3.
        if (offset < 0) {
            upper = new Spot(Blocks.air, 1, 0);
            lower = new Spot(this.origin.feature(), -offset, this.origin.span());
        } else {
            upper = new Spot(Blocks.air, offset, 0);
            lower = new Spot(this.origin.feature(), 1, this.origin.span());
        }
        output.add(new Entry(upper, lower));
    }

    public OffsetPlacement(final Spot origin, final UniformInt range) {
        this.origin = origin;
        this.range = range;
    }

    /**
     * Wraps the feature in a default spot.
     */
    public OffsetPlacement(final Feature feature, final UniformInt range) {
        this.origin = new Spot(feature);
        this.range = range;
    }

}
