/*
 * Handles an item used from a block source. When the stack's metadata maps to white dye, it
 * applies DyeItem.grow to the block in front of the source; otherwise it falls back to the base
 * spawn. A flag starts true and is cleared when growing fails, and reset reads it to pick which of
 * two world effects to play.
 */
package __;

import game.World;
import game.ItemStack;
import world.BlockPos;
import game.ParticleSpawner;
import game.BlockSource;
import game.DyeColor;
import worldgen.WireBlock;

final class CachedResponseHandler extends ParticleSpawner {

    private transient boolean enabled;

    CachedResponseHandler() {
        this.enabled = 0x9372214a != 0;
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
        if (DyeColor.WHITE == DyeColor.byDyeDamage(result.getMetadata())) {
            World connection = context.getWorld();

            // The side comes from the source's block metadata, so the target is the neighbour on
            // that side.
            BlockPos key = context.getBlockPos()
                .offset(WireBlock.sideFromMeta(context.getBlockMetadata()));

            if (DyeItem.grow(result, connection, key)) {
                // The effect is only played on the server side.
                if (!connection.isRemote) {
                    connection.playAuxSFX(2005, key, 0);
                }
            } else {
                enabled = false;
            }

            return result;
        }

        return super.spawn(context, result);
    }

}
