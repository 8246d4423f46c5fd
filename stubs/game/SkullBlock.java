// Stand-in for the host's mob head (skull) block: its FACING property and the check, after a head is
// placed, whether it completes a wither's build. __/ProfileItem (the head item) places it. Plain:
// PLACEHOLDER FACING (the property's name is not in the tree: not made), and the check builds nothing.
// Other names pointed here: Hooks.handler (__/ProfileItem), its KEY_PROFILE (Attrs) the FACING.
package game;

import property.DirectionProperty;
import world.BlockPos;

public class SkullBlock extends Block {
    public static DirectionProperty FACING;

    /** Whether the head just placed at pos completes a wither's build (none is built here). */
    public void checkWitherSpawn(World world, BlockPos pos, HeadBlockEntity head) {
    }
}
