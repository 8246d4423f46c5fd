/*
 * Picks up a liquid source block in front of the block source, using the given stack. The block is
 * removed, and the stack either becomes a filled bucket or produces one. Anything that is not a
 * level-0 water or lava block goes to the base spawn. A filled bucket that cannot be stored is
 * passed to a plain ParticleSpawner's dispense.
 */
package __;

import game.ParticleSpawner;
import game.BlockSource;
import game.Direction;

import game.World;
import game.Block;
import game.BlockState;
import game.Material;
import game.ItemStack;
import game.Item;
import game.Items;
import world.BlockPos;
import game.LiquidBlock;
import game.DispenserTileEntity;

final class DispatchingHandler extends ParticleSpawner {

    private transient ParticleSpawner delegate;

    DispatchingHandler() {
        this.delegate = new ParticleSpawner();
    }

    @Override
    public ItemStack spawn(final BlockSource context, final ItemStack result) {
        World connection = context.getWorld();
        // Only the low three bits of the metadata pick the direction, so metadata 11 (binary 1011)
        // gives index 3.
        BlockPos key = context.getBlockPos().offset(Direction.byIndex(context.getBlockMetadata() & 7));

        BlockState session = connection.getBlockState(key);
        Block oldState = session.getBlock();
        Material protocol = oldState.getMaterial();
        Item newState;

        // Only a full source block of either liquid can be picked up.
        if (Material.WATER.equals(protocol) && oldState instanceof LiquidBlock && (Integer) session.getValue(LiquidBlock.LEVEL) == 0) {
            newState = Items.WATER_BUCKET;
        } else if (Material.LAVA.equals(protocol) && oldState instanceof LiquidBlock && (Integer) session.getValue(LiquidBlock.LEVEL) == 0) {
            newState = Items.LAVA_BUCKET;
        } else {
            return super.spawn(context, result);
        }

        connection.setBlockToAir(key);

        if ((result.stackSize -= 1) == 0) {
            // The last empty bucket becomes the filled one.
            result.setItem(newState);
            result.stackSize = 1;
            return result;
        }

        // A negative result from addItemStack counts as no room for the filled bucket. The stack
        // was already reduced by one above.
        if (((DispenserTileEntity) context.getBlockTileEntity()).addItemStack(new ItemStack(newState)) >= 0) {
            return result;
        }

        // No room left in the dispenser, so the filled bucket is dispensed instead.
        delegate.dispense(context, new ItemStack(newState));

        return result;
    }

}
