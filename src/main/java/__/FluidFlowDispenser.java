package __;

import common.FlowState;
import game.World;
import game.ItemStack;
import world.BlockPos;

final class FluidFlowDispenser extends DefaultDispenseItemBehavior {
    private transient DefaultDispenseItemBehavior fallback = new DefaultDispenseItemBehavior();

    @Override
    protected strictfp void playSound(final BlockPointer pointer) {
        pointer.getWorld().setBlock(1000, pointer.getPos(), 0);
    }

    @Override
    public strictfp ItemStack execute(final BlockPointer pointer, final ItemStack stack) {
        final String[] cachedStrings = FlowState.current();
        final Velocity velocity = Vectors.getVelocity(pointer.getPosition());
        final World world = pointer.getWorld();
        // Spawn point sits 1.125 along the facing, just past the adjacent block; dx 1 gives x plus
        // 1.125.
        final double xWithOffset = pointer.getX() + velocity.getDx() * 1.125f;
        final double yWithOffset = pointer.getY() + velocity.getDy() * 1.125f;
        final double zWithOffset = pointer.getZ() + velocity.getDz() * 1.125f;
        final BlockPos offset = pointer.getPos().offset(velocity);
        final FluidType type = world.getBlockState(offset).getFluidState().getType();
        // One block higher in front of AIR; level in front of WATER whose neighbor is AIR; otherwise fall back.
        final double yOffset;
        boolean matches = FluidType.AIR.equals(type);
        // With cached strings present, AIR ahead skips the WATER recheck and spawns level, while
        // anything else falls back.
        if (cachedStrings == null && matches) {
            yOffset = 1.0;
        } else {
            if (cachedStrings == null) {
                matches = FluidType.WATER.equals(type)
                        && FluidType.AIR.equals(world.getBlockState(offset.getNeighbor()).getFluidState().getType());
            }
            if (!matches) {
                return this.fallback.dispense(pointer, stack);
            }
            yOffset = 0.0;
        }
        world.spawnEntity(new FluidEntity(world, xWithOffset, yWithOffset + yOffset, zWithOffset));
        // One item is consumed only when a fluid entity is spawned; the fallback handles its own
        // stack.
        stack.shrink(1);
        return stack;
    }
}
