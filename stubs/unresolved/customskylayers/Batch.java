// PLACEHOLDER, unresolved: the static call app/CustomSkyLayers.render makes after drawing a dimension's sky layers
// (flush, given the strength the layers were drawn with); what it finishes the code does not say. Does nothing.
// Other names pointed here: Batch (app/CustomSkyLayers).
package unresolved.customskylayers;

public final class Batch {
    private Batch() {
    }

    public static void flush(float strength) {
    }
}
