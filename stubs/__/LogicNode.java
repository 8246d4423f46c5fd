// Stand-in for the host's logic material (plants, vines, circuits, carpet, snow layer) (a subclass of the material table __/MaterialNode, which the table
// makes some of its materials as): not solid, lets light through, blocks no movement.
package __;

import game.MapColor;

public class LogicNode extends MaterialNode {
    public LogicNode(MapColor color) {
        super(color);
    }

    /** Not solid. */
    @Override
    public boolean isBlank() {
        return false;
    }

    /** Lets light through. */
    @Override
    public boolean isFlagged() {
        return false;
    }

    /** Does not block movement. */
    @Override
    public boolean isEnabledNode() {
        return false;
    }
}
