/*
 * A crop block whose seed and harvest are both the same crop item. When the block is broken on the
 * server and its AGE has reached a threshold, it may spawn one rare item on top of the normal
 * drops.
 */
package game;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import world.BlockPos;

public final class BonusDropCrop extends CropBlock {

    public static boolean haltFlag;
    private static long key = Bootstrap2.combine(0xede90c8a20989a29L ^ 0x93c46b8c79db4a95L, 0x8eab110f74d550a5L ^ 0x30f35ee1f443fac0L, MethodHandles.lookup().lookupClass()).update(0x8ce1a4eb6644460cL ^ 0x8ce1e9fe48deade3L);

    @Override
    protected Item getSeed() {
        return Items.cropItem;
    }

    @Override
    protected Item getCrop() {
        return Items.cropItem;
    }

    @Override
    public void dropAsItemWithChance(final World world, final BlockPos pos, final BlockState state, final float n, final int n2) {
        final long key36 = BonusDropCrop.key ^ (0xd18b5ebb7eef89aaL ^ 0xd18b3761cca79f1eL);
        // The normal drops happen first, whatever the side or age; the checks below only decide
        // the extra item.
        super.dropAsItemWithChance(world, pos, state, n, n2);
        // The bonus is rolled only where isRemote is false.
        if (world.isRemote) {
            return;
        }
        final int lit;
        if ((lit = (Integer)state.getValue(AGE)) < (int)((long)-1113207321 ^ -1113207328)) {
            return;
        }
        // A zero result from the world's random spawns a single rare stack, so a call adds at most
        // one extra item.
        if (world.random.nextInt((int)((long)2146062628 ^ 2146062614)) == 0) {
            final World target = world;
            spawnAsEntity(target, pos, new ItemStack(Items.rareCropDrop));
        }
    }

    private static FlowException asThrowable(final FlowException exception) {
        return exception;
    }

}
