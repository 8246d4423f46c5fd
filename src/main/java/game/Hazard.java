/*
 * A translucent clay-material block with slime step sounds and 0.8 slipperiness that changes how
 * entities move on it unless they sneak. While an entity walks on it, horizontal motion is damped.
 * On landing, downward motion is reversed into a bounce. On falling onto it, the fall is passed to
 * the entity with a zero second argument. Sneaking entities get the parent block's landing and
 * falling behaviour, and the collision and landing overrides do nothing when FlowState.current()
 * returns a non-null value.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import world.BlockPos;
import __.Entity;
import client.TranslucentBlock;

public final class Hazard extends TranslucentBlock {

    private static transient long key =
        Bootstrap2.combine(0xae03acaaeacee5aeL ^ 0xfe3c81ca4ce08f56L, 0xf316aacd9783036L ^ 0x51f1d12c989852b2L, MethodHandles.lookup().lookupClass()).update(0x807f4e256e1531bcL ^ 0x807f21eec209ed13L);
    public static transient boolean trapEnabled;

    @Override
    public strictfp RenderLayer getRenderLayer() {
        return RenderLayer.TRANSLUCENT;
    }

    @Override
    public strictfp void onEntityCollidedWithBlock(final World world, 
        final BlockPos pos, final Entity entity) {
        final long seed = key ^ (0x2189435017993eceL ^ 0x218923246883dddbL);
        if (FlowState.current() == null) {
            // Damping applies only while vertical speed is under 0.1, so an entity that is
            // bouncing or falling fast keeps its horizontal speed.
            if (Math.abs(entity.motionY) < 0.1) {
                if (trapEnabled) {
                    throw null;
                }
                if (!entity.isSneaking()) {
                    if (trapEnabled) {
                        throw null;
                    }
                    // Slow down horizontal movement while walking on the block.
                    final double factor = 0.4 + Math.abs(entity.motionY) * 0.2;
                    entity.motionX *= factor;
                    entity.motionZ *= factor;
                }
            }
            // The parent collision handling runs whether or not damping was applied, including for
            // sneaking entities.
            super.onEntityCollidedWithBlock(world, pos, entity);
        }
    }

    public Hazard() {
        super(Material.CLAY, false, MapColor.GRASS);
        setStepSound(SoundType.SLIME);
        slipperiness = 0.8f;
    }

    @Override
    public strictfp void onLanded(final World world, final Entity entity) {
        final long seed = key ^ (0x666a8a234d0cb757L ^ 0x666ae52792c0ee7eL);
        final String[] tokens = FlowState.current();
        final boolean sneaking = entity.isSneaking();
        if (tokens != null) {
            // Returning here also skips the parent landing handling, so this method leaves the
            // entity's vertical motion untouched.
            return;
        }
        if (sneaking) {
            if (trapEnabled) {
                throw null;
            }
            super.onLanded(world, entity);
            return;
        }
        if (trapEnabled) {
            throw null;
        }
        final double motionY = entity.motionY;
        if (trapEnabled) {
            throw null;
        }
        // Bounce: reverse downward motion.
        if (motionY < 0.0) {
            // A landing speed of -0.5 becomes 0.5 upward. Non-negative motion is left as it is,
            // and the parent landing handling is never called on this path.
            entity.motionY = -entity.motionY;
        }
    }

    @Override
    public strictfp void onFallenUpon(final World world,
                           final BlockPos pos,
                           final Entity entity,
                           final float fallDistance) {
        final long seed = key ^ (0x49e27d77b973f085L ^ 0x49e26cb53ec729efL);
        if (entity.isSneaking()) {
            super.onFallenUpon(world, pos, entity, fallDistance);
            if (trapEnabled) {
                throw null;
            }
            return;
        }
        // No fall damage unless sneaking.
        entity.fall(fallDistance, 0.0F);
    }
    
}
