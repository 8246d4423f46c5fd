package __;

import game.ParticleSpawner;
import game.BlockSource;
import game.Direction;
import game.Material;
import worldgen.Boat;

import common.FlowState;
import game.World;
import game.ItemStack;
import world.BlockPos;

final class FluidFlowDispenser extends ParticleSpawner {
    private transient ParticleSpawner fallback = new ParticleSpawner();

    @Override
    protected strictfp void reset(final BlockSource pointer) {
        pointer.getWorld().playAuxSFX(1000, pointer.getPos(), 0);
    }

    @Override
    public strictfp ItemStack spawn(final BlockSource pointer, final ItemStack stack) {
        final String[] cachedStrings = FlowState.current();
        final Direction velocity = Direction.byIndex(pointer.getBlockMetadata() & 7);
        final World world = pointer.getWorld();
        // Spawn point sits 1.125 along the facing, just past the adjacent block; dx 1 gives x plus
        // 1.125.
        final double xWithOffset = pointer.getX() + velocity.getDx() * 1.125f;
        final double yWithOffset = pointer.getY() + velocity.getDy() * 1.125f;
        final double zWithOffset = pointer.getZ() + velocity.getDz() * 1.125f;
        final BlockPos offset = pointer.getPos().offset(velocity);
        final Material type = world.getBlockState(offset).getMaterial();
        // One block higher in front of WATER; level in front of AIR whose neighbor is WATER; otherwise fall back.
        final double yOffset;
        boolean matches = Material.WATER.equals(type);
        // With cached strings present, WATER ahead skips the AIR recheck and spawns level, while
        // anything else falls back.
        if (cachedStrings == null && matches) {
            yOffset = 1.0;
        } else {
            if (cachedStrings == null) {
                matches = Material.AIR.equals(type)
                        && Material.WATER.equals(world.getBlockState(offset.down()).getMaterial());
            }
            if (!matches) {
                return this.fallback.dispense(pointer, stack);
            }
            yOffset = 0.0;
        }
        world.spawnEntity(new Boat(world, xWithOffset, yWithOffset + yOffset, zWithOffset));
        // One item is consumed only when a fluid entity is spawned; the fallback handles its own
        // stack.
        stack.shrink(1);
        return stack;
    }
}
