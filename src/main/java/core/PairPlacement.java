package core;

import java.util.Random;
import game.Blocks;

final class PairPlacement implements Placement {

    public Spot spot1;
    public UniformInt range;
    public Spot spot2;
    public UniformInt range2;

    @Override
    public void place(final Output output, final Random random) {
        // Each missing range means 1; range is always drawn before range2.
        final int offset = this.range != null ? this.range.sample(random) : 1;
        final int offset2 = this.range2 != null ? this.range2.sample(random) : 1;

        final Spot upper;
        final Spot lower;

        // The offset goes to the first spot as is, so a negative value is not flipped.
        lower = new Spot(this.spot1.feature(), offset, this.spot1.span());
        upper = new Spot(Blocks.air);

        // Entry order is first spot, air, then second spot.
        output.add(new Entry(lower, upper, new Spot(this.spot2.feature(), offset2, this.spot2.span())));
    }

    public PairPlacement(final Feature feature, final UniformInt range, final Feature feature2, final UniformInt range2) {
        this.spot1 = new Spot(feature);
        this.range = range;
        this.spot2 = new Spot(feature2);
        this.range2 = range2;
    }

}
