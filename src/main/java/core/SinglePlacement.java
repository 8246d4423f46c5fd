package core;

import java.util.Random;
import game.Blocks;

final class SinglePlacement implements Placement {

    public Feature feature;
    public UniformInt range;

    @Override
    public void place(final Output output, final Random random) {
        // A missing range means 1.
        final int offset = this.range != null ? this.range.sample(random) : 1;

        final Spot upper = new Spot(this.feature, offset, 0);
        final Feature lower = Blocks.air;

        // The feature spot comes first, with air below it.
        output.add(new Entry(upper, lower));
    }

    public SinglePlacement(final Feature feature, final UniformInt range) {
        this.feature = feature;
        this.range = range;
    }

}
