// Stand-in for the host's glowing eyes layer of the tall mob of the end dimension (core/SecureTrack,
// there named KeyHolder). Plain: it keeps its renderer and draws nothing.
package client;

public class EndermanEyesLayer implements EntityLayer {
    protected final LivingRenderer renderer;

    public EndermanEyesLayer(LivingRenderer renderer) {
        this.renderer = renderer;
    }
}
