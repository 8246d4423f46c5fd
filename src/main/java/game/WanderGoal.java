/*
 * Holds the potion id chosen at spawn in value, which Creature.onInitialSpawn reads and applies
 * when it is positive. value stays 0 until chooseEffect runs.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Random;

public final class WanderGoal implements SpawnData
{
    private static transient long classKey = Bootstrap2.combine(0xb034f36dd0eed02dL ^ 0x4cbd027618e81183L,
            0xf4d584b10a278572L ^ 0xb4a606d159c3dd85L, MethodHandles.lookup().lookupClass())
            .update(0x8efa8bfbdd7c690cL ^ 0x8efaa4d9a7ef6af4L);
    public static transient boolean guard;
    public transient int value;
    
    public strictfp void chooseEffect(final Random random) {
        final String[] b = FlowState.current();
        // roll is 0 to 4. With no token, rolls 0 and 1 pick the first effect, 2 the second, 3 the
        // third, and 4 falls through to the fourth.
        final int roll = random.nextInt(5);
        if (b == null) {
            if (roll <= 1) {
                if (WanderGoal.guard) {
                    throw null;
                }
                this.value = Potion.firstSpawnEffect.id;
                return;
            }
            if (WanderGoal.guard) {
                throw null;
            }
            if (roll <= 2) {
                if (WanderGoal.guard) {
                    throw null;
                }
                this.value = Potion.secondSpawnEffect.id;
                return;
            }
            if (WanderGoal.guard) {
                throw null;
            }
            if (roll <= 3) {
                this.value = Potion.thirdSpawnEffect.id;
                return;
            }
        }
        else if (roll <= 1) {
            this.value = Potion.thirdSpawnEffect.id;
            if (WanderGoal.guard) {
                throw null;
            }
        }
        this.value = Potion.fourthSpawnEffect.id;
        if (WanderGoal.guard) {
            throw null;
        }
    }
}
