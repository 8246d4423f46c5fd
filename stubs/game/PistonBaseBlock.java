// Stand-in for the host's piston base block: only its "extended" block-state property, which the
// piston head reads from the base behind it.
package game;

import property.BooleanProperty;

public class PistonBaseBlock extends Block {
    public static final BooleanProperty EXTENDED = BooleanProperty.create("extended");

    public PistonBaseBlock() {
        super(Material.PISTON);
    }
}
