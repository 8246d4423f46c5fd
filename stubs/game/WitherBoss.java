// Stand-in for the host's three-headed flying boss mob, whose skulls (game/DecodedEntity) ask it
// which blocks they may break. Plain: the blocks it cannot break are held in a set (filled by whoever
// registers blocks; empty here).
package game;

import java.util.HashSet;
import java.util.Set;

public class WitherBoss extends HostileMob {
    public static final Set<Block> unbreakableBlocks = new HashSet<Block>();

    public WitherBoss(World world) {
        super(world);
    }

    public static boolean canDestroyBlock(Block block) {
        return !unbreakableBlocks.contains(block);
    }
}
