// Stand-in for the host's standing banner block (Blocks.standingDyedBlock): its ROTATION property, the
// sixteen steps it may face. Other names pointed here: StandingDyedBlock (game/DyedBlockItem).
package game;

import property.IntegerProperty;

public class StandingDyedBlock extends Block {
    public static final IntegerProperty ROTATION = IntegerProperty.create("rotation", 0, 15);
}
