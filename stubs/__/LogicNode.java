// Stand-in for the host's logic material (plants, vines, circuits, carpet, snow layer) (a subclass of the material table __/MaterialNode, which the table
// makes some of its materials as): not solid, lets light through, blocks no movement, as
// the transparent material.
package __;

import game.MapColor;

public class LogicNode extends TransparentNode {
    public LogicNode(MapColor color) {
        super(color);
    }
}
