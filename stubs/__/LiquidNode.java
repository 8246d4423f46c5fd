// Stand-in for the host's liquid material (water, lava) (a subclass of the material table __/MaterialNode, which the table
// makes some of its materials as): a liquid, not solid, blocks no movement.
package __;

import game.MapColor;

public class LiquidNode extends MaterialNode {
    public LiquidNode(MapColor color) {
        super(color);
    }

    /** A liquid. */
    @Override
    public boolean isSealed() {
        return true;
    }

    /** Not solid. */
    @Override
    public boolean isBlank() {
        return false;
    }

    /** Does not block movement. */
    @Override
    public boolean isEnabledNode() {
        return false;
    }
}
