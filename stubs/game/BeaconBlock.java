// Stand-in for the host's beacon block: only its static colour refresh is called (the stained glass pane,
// __/CipherRule, asks for it when it is placed or broken). Plain: no beacon beam is recomputed here.
// Other name pointed here: Rules (__/CipherRule).
package game;

import world.BlockPos;

public class BeaconBlock extends Block {
    public static void updateColorAsync(World world, BlockPos pos) {
    }
}
