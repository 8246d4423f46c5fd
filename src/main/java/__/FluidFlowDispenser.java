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
        final Direction facing = Direction.byIndex(pointer.getBlockMetadata() & 7);
        final World world = pointer.getWorld();
        // Spawn point sits 1.125 along the facing, just past the adjacent block; dx 1 gives x plus
        // 1.125.
        final double xWithOffset = pointer.getX() + facing.getDx() * 1.125f;
        final double yWithOffset = pointer.getY() + facing.getDy() * 1.125f;
        final double zWithOffset = pointer.getZ() + facing.getDz() * 1.125f;
        final BlockPos frontPos = pointer.getPos().offset(facing);
        final Material type = world.getBlockState(frontPos).getMaterial();
        // One block higher in front of WATER; level in front of AIR with WATER below it; otherwise fall back.
        final double yOffset;
        boolean matches = Material.WATER.equals(type);
        // With cached strings present, WATER ahead skips the AIR recheck and spawns level, while
        // anything else falls back.
        if (cachedStrings == null && matches) {
            yOffset = 1.0;
        } else {
            if (cachedStrings == null) {
                matches = Material.AIR.equals(type)
                        && Material.WATER.equals(world.getBlockState(frontPos.down()).getMaterial());
            }
            if (!matches) {
                return this.fallback.dispense(pointer, stack);
            }
            yOffset = 0.0;
        }
        world.spawnEntity(new Boat(world, xWithOffset, yWithOffset + yOffset, zWithOffset));
        // One item is consumed only when a boat is spawned; the fallback handles its own
        // stack.
        stack.shrink(1);
        return stack;
    }
}
