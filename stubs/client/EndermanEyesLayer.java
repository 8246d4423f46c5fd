// Stand-in for the host's glowing eyes layer of the tall mob of the end dimension (core/SecureTrack,
// there named KeyHolder). Plain: it keeps its renderer and draws nothing.
package client;
import __.ShapeRenderer;

public class EndermanEyesLayer implements EntityLayer {
    protected final ShapeRenderer renderer;

    public EndermanEyesLayer(ShapeRenderer renderer) {
        this.renderer = renderer;
    }
}
