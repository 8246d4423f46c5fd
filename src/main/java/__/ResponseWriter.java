/*
 * Acts on the block in front of the block source. An air block gets fire and the stack takes one
 * point of damage, and a TNT block is set off and removed. Anything else clears a flag that reset
 * reads to choose between two world effects.
 */
package __;

import game.World;
import game.Block;
import game.Blocks;
import game.ItemStack;
import world.BlockPos;
import game.ParticleSpawner;
import game.BlockSource;
import worldgen.WireBlock;
import game.TntBlock;

final class ResponseWriter extends ParticleSpawner {

    private transient boolean enabled;

    ResponseWriter() {
        this.enabled = 0x7AE2577A != 0;
    }

    @Override
    protected void reset(final BlockSource context) {
        if (enabled) {
            context.getWorld().playAuxSFX(1000, context.getBlockPos(), 0);
        } else {
            context.getWorld().playAuxSFX(1001, context.getBlockPos(), 0);
        }
    }

    @Override
    protected ItemStack spawn(final BlockSource context, final ItemStack result) {
        World connection = context.getWorld();
        BlockPos key = context.getBlockPos().offset(WireBlock.sideFromMeta(context.getBlockMetadata()));

        if (connection.isAirBlock(key)) {
            // Light a fire in front of the dispenser and wear the item down.
            connection.setBlockState(key, Blocks.FIRE.getDefaultState());
            if (result.attemptDamageItem(1, connection.rand)) {
                // When the damage call reports that the item broke, the stack size is set to zero,
                // so an emptied stack is returned.
                result.stackSize = 0;
            }
            return result;
        }

        Block oldState = connection.getBlockState(key).getBlock();

        if (oldState == Blocks.TNT) {
            // The TNT is triggered with a default state whose EXPLODE property is true, and is
            // then replaced by air.
            oldState.onBlockDestroyedByPlayer(connection, key, Blocks.TNT.getDefaultState().withProperty(TntBlock.EXPLODE, true));
            connection.setBlockToAir(key);
        } else {
            enabled = false;
        }

        return result;
    }

}
