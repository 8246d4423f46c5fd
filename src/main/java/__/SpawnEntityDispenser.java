package __;

import game.ItemStack;

final class SpawnEntityDispenser extends DefaultDispenseItemBehavior {
    @Override
    public strictfp ItemStack execute(final BlockPointer pointer, final ItemStack stack) {
        final Velocity velocity = Vectors.getVelocity(pointer.getPosition());
        final double xWithOffset = pointer.getX() + velocity.getDx();
        // Entity starts 0.2 above the block's Y, offset horizontally by the facing direction.
        final double yWithOffset = pointer.getPos().getY() + 0.2f;
        final double zWithOffset = pointer.getZ() + velocity.getDz();
        final ItemEntity entity = new ItemEntity(pointer.getWorld(), xWithOffset, yWithOffset, zWithOffset, stack);
        pointer.getWorld().spawnEntity(entity);
        // Exactly one item is consumed per dispense, regardless of stack size.
        stack.shrink(1);
        return stack;
    }

    @Override
    protected strictfp void playSound(final BlockPointer pointer) {
        pointer.getWorld().setBlock(1002, pointer.getPos(), 0);
    }
}
