// Stand-in for the host's layer that draws the block the tall mob of the end dimension carries
// (core/SecureTrack, there named SeedKeeper). Plain: it keeps its renderer and draws nothing.
package client;
import __.ShapeRenderer;

public class HeldBlockLayer implements EntityLayer {
    protected final ShapeRenderer renderer;

    public HeldBlockLayer(ShapeRenderer renderer) {
        this.renderer = renderer;
    }
}
