// Stand-in for the helper a core.Placement uses to shift a spot (there named Offsets): shift gives
// the spot with its count moved by the amount; the random source is taken in the callers' form.
package core;

import java.util.Random;

public final class SpotOffsets {
    private SpotOffsets() {
    }

    public static LayerSpot shift(Random random, LayerSpot spot, int amount) {
        return new LayerSpot(spot.feature(), spot.count() + amount, spot.span());
    }
}
