// Stand-in for the host's portal material (a subclass of the material table __/MaterialNode, which the table
// makes some of its materials as): not solid, lets light through, blocks no movement, as
// the transparent material.
package __;

import game.MapColor;

public class PortalNode extends TransparentNode {
    public PortalNode(MapColor color) {
        super(color);
    }
}
