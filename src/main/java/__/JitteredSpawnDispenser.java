/*
 * Spawns a DecodedEntity just ahead of the dispenser, moving along its facing with a small random
 * scatter, and consumes one item; reset triggers world aux effect 1009 at the dispenser position.
 */
package __;

import game.ParticleSpawner;
import game.BlockSource;
import game.Direction;
import game.DecodedEntity;
import worldgen.WireBlock;

import java.util.Random;
import game.World;
import game.ItemStack;

final class JitteredSpawnDispenser extends ParticleSpawner {
    @Override
    public strictfp ItemStack spawn(final BlockSource pointer, final ItemStack stack) {
        final Direction velocity = Direction.byIndex(pointer.getBlockMetadata() & 7);
        final Vec3 origin = WireBlock.offsetCenter(pointer);
        // The start point is 0.3 blocks along the facing from WireBlock.offsetCenter; for a facing
        // with dx 1, x gains 0.3.
        final double xWithOffset = origin.getX() + velocity.getDx() * 0.3f;
        final double yWithOffset = origin.getY() + velocity.getDy() * 0.3f;
        final double zWithOffset = origin.getZ() + velocity.getDz() * 0.3f;
        final World world = pointer.getWorld();
        final Random random = world.random;
        // Each speed component is the facing's unit component plus Gaussian noise with standard
        // deviation 0.05, so a facing with dy 0 still gets a slight vertical speed.
        final double xSpeed = random.nextGaussian() * 0.05 + velocity.getDx();
        final double ySpeed = random.nextGaussian() * 0.05 + velocity.getDy();
        final double zSpeed = random.nextGaussian() * 0.05 + velocity.getDz();
        world.spawnEntity(new DecodedEntity(world, xWithOffset, yWithOffset, zWithOffset, xSpeed, ySpeed, zSpeed));
        stack.shrink(1);
        return stack;
    }

    @Override
    protected strictfp void reset(final BlockSource pointer) {
        pointer.getWorld().playAuxSFX(1009, pointer.getPos(), 0);
    }
}
