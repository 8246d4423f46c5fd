// PLACEHOLDER: two world queries __/Wisp's despawn/spawn test makes under names the tree does not give:
// hitTest(pos) -> a kind (HitKind; SOLID is the one named), and a light level of the world with no position
// (compared with a random float). Which queries they are no file of the tree tells: hitTest gives none (null),
// getLightLevel gives 0. Other names pointed here: HitKind, World.hitTest, World.getLightLevel() (__/Wisp).
package unresolved.wisp;

import game.World;
import world.BlockPos;

public final class SpawnCheck {

    public enum HitKind {
        SOLID
    }

    private SpawnCheck() {
    }

    public static HitKind hitTest(World world, BlockPos pos) {
        return null;
    }

    public static float getLightLevel(World world) {
        return 0.0F;
    }
}
