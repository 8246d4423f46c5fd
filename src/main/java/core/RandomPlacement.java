package core;

import java.util.Random;
import game.Blocks;
import __.MathUtil;

final class RandomPlacement implements Placement {

    @Override
    public void place(final Output output, final Random random) {
        final Shape shape = Shape.shapes[random.nextInt(Shape.shapes.length)];
        final int count = MathUtil.randomInt(random, shape.lowerBound(), shape.upperBound());
        final Spot spawner = Blocks.spawner.resolve(new PlacementSpec(shape, count));
        // With count 2 the yield falls in 8..32; the air spot is capped at 64 below.
        final int yield = 2 + random.nextInt(5 + count * 10) + 3 * count;
        output.add(new Entry(new Spot(Blocks.bedrock), new Spot(Blocks.air, yield > 64 ? 64 : yield), spawner));
    }

}
