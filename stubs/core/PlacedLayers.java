// Stand-in for an entry a core.Placement adds to its output (there named Entry): its spots in the
// order given (a bare block stands for a spot of one). Plain: it holds them.
package core;

import java.util.Arrays;
import java.util.List;

import game.Block;

public class PlacedLayers {
    private final List<LayerSpot> spots;

    public PlacedLayers(LayerSpot... spots) {
        this.spots = Arrays.asList(spots);
    }

    public PlacedLayers(LayerSpot spot, Block block) {
        this(spot, new LayerSpot(block));
    }

    public List<LayerSpot> getSpots() {
        return spots;
    }
}
