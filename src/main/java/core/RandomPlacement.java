/*
 * Builds a bedrock, air, spawner stack from a randomly chosen shape and a count drawn from that
 * shape's bounds.
 */
package core;

import java.util.Random;
import game.Blocks;
import __.MathUtil;

final class RandomPlacement implements Placement {

    @Override
    public void place(final PlacementOutput output, final Random random) {
        final PlacementShape shape = PlacementShape.shapes[random.nextInt(PlacementShape.shapes.length)];
        final int count = MathUtil.randomInt(random, shape.lowerBound(), shape.upperBound());
        final LayerSpot spawner = Blocks.spawner.resolve(new PlacementSpec(shape, count));
        // Count 2 gives 2 + 0..24 + 6, so 8 to 32; values above 64 are clamped to 64 for the air
        // spot.
        final int yield = 2 + random.nextInt(5 + count * 10) + 3 * count;
        output.add(new PlacedLayers(new LayerSpot(Blocks.bedrock), new LayerSpot(Blocks.air, yield > 64 ? 64 : yield), spawner));
    }

}
