/*
 * Dispenses a BoatPlacer item by creating its Minecart just past the face the source points at.
 * The height is chosen from the block in front: a connectable block sets it directly. Otherwise
 * the block below must be connectable while the front is air, or the stack goes to a plain
 * ParticleSpawner fallback instead. While FlowState.current() is non-null, the entity is built but
 * not added, yet the stack still shrinks.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import world.BlockPos;
import worldgen.WireBlock;
import __.AbstractConnectingBlock;

final class BoatPlacerBehavior extends ParticleSpawner
{
    public static transient boolean disabled;
    
    private static transient long key;
    /**
     * Handles the stack when there is no connectable block in front or just below it.
     */
    private transient ParticleSpawner fallback;
    
    public BoatPlacerBehavior() {
        this.fallback = new ParticleSpawner();
    }
    
    private static final strictfp FlowException passThrough(final FlowException exception) {
        return exception;
    }
    
    @Override
    protected strictfp void reset(final BlockSource source) {
        source.getLevel().playEvent((int)((long)-27800470 ^ -27799678L), source.getPos(), (int)((long)1934045571 ^ 1934045571L));
    }
    
    @Override
    protected strictfp ItemStack spawn(final BlockSource source, final ItemStack stack) {
        final long l = BoatPlacerBehavior.key ^ (0xb10a6b3922233835L ^ 0xb10a053b45789472L);
        final Direction direction = WireBlock.sideFromMeta(source.getData());
        final String[] strings = FlowState.current();
        final World level = source.getLevel();
        // The 1.125 step along the facing puts the spawn just beyond the source block's edge; for
        // example, source x 5.5 facing east (step 1) gives x 6.625. The y value is floored so that
        // height offsets count from the block base.
        final double x = source.getX() + direction.getStepX() * 1.125;
        final double y = Math.floor(source.getY()) + direction.getStepY();
        final double z = source.getZ() + direction.getStepZ() * 1.125;
        final BlockPos blockPos = source.getPos().offset(direction);
        final BlockState blockState = level.getBlockState(blockPos);
        final RailShape supportType;
        if (strings != null || blockState.getBlock() instanceof AbstractConnectingBlock) {
            supportType = (RailShape) blockState.getValue(((AbstractConnectingBlock)blockState.getBlock()).getConnectionProperty());
        }
        else {
            supportType = RailShape.NORTH_SOUTH;
        }
        if (BoatPlacerBehavior.disabled) {
            throw null;
        }
        double yOffset;
        // Height above the front block: 0.6 over a connected shape, 0.1 otherwise.
        if (strings == null && AbstractConnectingBlock.canConnectTo(blockState)) {
            yOffset = supportType.isConnected() ? 0.6 : 0.1;
        }
        else {
            BlockState blockState2Above = blockState;
            if (strings == null) {
                // nothing suitable in front: dispense the item as it is
                if (blockState.getBlock().getMaterial() != Material.AIR || !AbstractConnectingBlock.canConnectTo(level.getBlockState(blockPos.down()))) {
                    return this.fallback.dispense(source, stack);
                }
                blockState2Above = level.getBlockState(blockPos.down());
            }
            final RailShape supportType2;
            if (strings != null || blockState2Above.getBlock() instanceof AbstractConnectingBlock) {
                supportType2 = (RailShape) blockState2Above.getValue(((AbstractConnectingBlock)blockState2Above.getBlock()).getConnectionProperty());
            }
            else {
                supportType2 = RailShape.NORTH_SOUTH;
            }
            // Drops into the block below the front one: -0.4 onto a connected shape unless facing
            // up, otherwise -0.9. Example: source y 64.5 facing sideways, front air, connected
            // below gives 64 + 0 - 0.4 = 63.6.
            if (strings == null && direction != Direction.UP && supportType2.isConnected()) {
                yOffset = -0.4;
            }
            else {
                yOffset = -0.9;
            }
        }
        // The cast relies on this behavior being found for a BoatPlacer item, as BoatPlacer's
        // constructor registers it in WireBlock.behaviors.
        final Minecart boatEntity = Minecart.create(level, x, y + yOffset, z, BoatPlacer.getBoatType((BoatPlacer)stack.getItem()));
        if (strings == null) {
            if (stack.hasDisplayName()) {
                boatEntity.setCustomNameTag(stack.getDisplayName());
            }
            level.addEntity(boatEntity);
        }
        // Returns the same stack instance after shrinking it, so the caller keeps working with the
        // reduced count.
        stack.shrink((int)((long)-500745325 ^ -500745326L));
        return stack;
    }
    
    static {
        BoatPlacerBehavior.key = Bootstrap2.combine(0x87b30f0b9fd07048L ^ 0xf104ca8f37b76c72L, 0x5ba0388eb8f42137L ^ 0x6a11898164f5fc68L, MethodHandles.lookup().lookupClass()).update(0x11cee52a3bb9e3cbL ^ 0x11ce0865c5197c27L);
    }
}
