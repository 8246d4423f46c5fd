// Stand-in for a component of a 2D scene: made in a level, of a type, at x, y, and drawn on a layer.
// Plain: it holds these. Other names pointed here: Component (game/Marker).
package game;

public class SceneComponent {
    protected final SceneLevel level;
    protected final Class type;
    protected float x;
    protected float y;
    protected int layer;

    public SceneComponent(SceneLevel level, Class type, float x, float y) {
        this.level = level;
        this.type = type;
        this.x = x;
        this.y = y;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public int getLayer() {
        return this.layer;
    }
}
