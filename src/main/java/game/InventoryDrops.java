/*
 * Spills an inventory into the world as item entities. The public spawn overloads take a block
 * position or an entity's coordinates. The slot loop passes each non-null stack on, and the
 * per-stack spawner splits it into randomly sized chunks. One static Random supplies the offsets,
 * chunk sizes and velocities.
 */
package game;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import tag.CompoundTag;
import world.BlockPos;
import __.Entity;

public final class InventoryDrops {

    public static boolean haltFlag;

    private static Random random;
    private static long key = Bootstrap2.combine(0xffcbd0a1cb654aceL ^ 0x2e3769ef935d479fL, 0x5dc9a53296c2d181L ^ 0x35fc1778912fa923L, MethodHandles.lookup().lookupClass()).update(0x79df1a62efb0c1b5L ^ 0x79df03763e8794e9L);

    static {
        InventoryDrops.random = new Random();
    }

    public static final void spawn(final World world, final BlockPos pos, final Inventory inventory) {
        spawn(world, pos.getX(), pos.getY(), pos.getZ(), inventory);
    }

    public static final void spawn(final World world, final Entity entity, final Inventory inventory) {
        spawn(world, entity.posX, entity.posY, entity.posZ, inventory);
    }

    private static final void spawn(final World world, final double n, final double n2, final double n3, final Inventory inventory) {
        // Empty (null) slots are skipped; every other stack is handed to the per-stack spawner.
        for (int i = (int)((long)-1821720905 ^ -1821720905); i < inventory.getSizeInventory(); ++i) {
            final ItemStack stack = inventory.getStackInSlot(i);
            if (stack != null) {
                spawn(world, n, n2, n3, stack);
                if (InventoryDrops.haltFlag) {
                    throw null;
                }
            }
        }
    }

    private static final void spawn(final World world, final double n, final double n2, final double n3, final ItemStack stack) {
        final long key36 = InventoryDrops.key ^ (0x68ed77326520ec0L ^ 0x68ee1c2311ee976L);
        // One offset per axis, between 0.1 and 0.9, shared by all chunks of this stack so they
        // start at the same point.
        final float n4 = InventoryDrops.random.nextFloat() * 0.8f + 0.1f;
        final float n5 = InventoryDrops.random.nextFloat() * 0.8f + 0.1f;
        final float n6 = InventoryDrops.random.nextFloat() * 0.8f + 0.1f;
        while (stack.stackSize > 0) {
            // The chunk size is a bounded random roll plus a floor, clipped to what is left so the
            // loop ends exactly at zero. For example, with 30 left and a roll of 15, 15 are
            // spawned and 15 remain.
            int n7 = InventoryDrops.random.nextInt((int)((long)2144129717 ^ 2144129696)) + (int)((long)1476098150 ^ 1476098156);
            if (n7 > stack.stackSize) {
                n7 = stack.stackSize;
            }
            stack.stackSize -= n7;
            // Each chunk is a new stack with the same item and metadata.
            final ItemEntity entity = new ItemEntity(world, n + n4, n2 + n5, n3 + n6, new ItemStack(stack.getItem(), n7, stack.getMetadata()));
            if (stack.hasTagCompound()) {
                // The source tag is given to each chunk through copy().
                entity.getStack().setTagCompound((CompoundTag)stack.getTagCompound().copy());
            }
            // A small Gaussian spread on each axis, with an upward bias of about 0.2 on Y.
            entity.motionX = InventoryDrops.random.nextGaussian() * 0.05f;
            entity.motionY = InventoryDrops.random.nextGaussian() * 0.05f + 0.20000000298023224;
            entity.motionZ = InventoryDrops.random.nextGaussian() * 0.05f;
            world.spawnEntity(entity);
        }
    }

    private static final FlowException asThrowable(final FlowException exception) {
        return exception;
    }

}
