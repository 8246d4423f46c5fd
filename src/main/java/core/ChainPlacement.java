package core;

import java.util.Random;
import game.Blocks;

final class ChainPlacement implements Placement {

    public Spot origin;
    public UniformInt range;

    @Override
    public void place(final Output output, final Random random) {
        // The offset is drawn before the shift, and this order fixes results for a seeded random.
        final int offset = this.range != null ? this.range.sample(random) : 1;

        final Spot upper = new Spot(Blocks.air, offset, 0);
        // The shift amount is 5..19.
        final Spot lower = Offsets.shift(random, new Spot(this.origin.feature(), 1, this.origin.span()), 5 + random.nextInt(15));

        output.add(new Entry(upper, lower));
    }

    public ChainPlacement(final Feature feature, final UniformInt range) {
        this.origin = new Spot(feature);
        this.range = range;
    }

}
