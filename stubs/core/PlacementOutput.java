// Stand-in for what a core.Placement places its entries into (there named Output). Plain: it keeps
// them in the order they come.
package core;

import java.util.ArrayList;
import java.util.List;

public class PlacementOutput {
    private final List<PlacedLayers> entries = new ArrayList<>();

    public void add(PlacedLayers entry) {
        entries.add(entry);
    }

    public List<PlacedLayers> getEntries() {
        return entries;
    }
}
