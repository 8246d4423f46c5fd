// Stand-in for what a render chunk's compile task (game/Channel) produces: the compiled chunk. Plain: the
// task only holds it. Other names pointed here: CategoryFilter (game/CategoryIndexedContainer).
package game;

public class ChannelListener {
    /** Whether the compiled chunk has anything in the layer (the stand-in compiles nothing: no layer). */
    public boolean accepts(RenderLayer layer) {
        return false;
    }

    /** Whether the compiled chunk has nothing to draw in any layer (the stand-in compiles nothing: empty). */
    public boolean isEmpty() {
        return true;
    }
}
