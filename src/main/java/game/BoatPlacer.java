/*
 * An item that places a Minecart of the kind it was built with onto a block that
 * AbstractConnectingBlock.canConnectTo accepts. A single BoatPlacerBehavior, made once in the
 * static block, is registered in WireBlock.behaviors under every BoatPlacer built. While
 * FlowState.current() is non-null, place only reports the connect test, spawning nothing and
 * leaving the stack alone.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import world.BlockPos;
import worldgen.WireBlock;
import __.AbstractConnectingBlock;

public final class BoatPlacer extends Item {

    /**
     * Shared by all BoatPlacer instances; the static block sets it before any constructor runs, so
     * the map entry below is never null.
     */
    private static transient DispenseBehavior defaultBehavior;
    public static transient boolean disabled;
    private static transient long key = Bootstrap2.combine(0xe232507f2e2fc96dL ^ 0xb1a7e09f786ba587L, 0x882ef4b506cd6e5cL ^ 0xd9b1642e96738d21L, MethodHandles.lookup().lookupClass()).update(0x999054e40bdac267L ^ 0x999063d4da5fd70fL);
    static {
        BoatPlacer.defaultBehavior = new BoatPlacerBehavior();
    }

    private transient Minecart.Kind boatType;

    public BoatPlacer(final Minecart.Kind boatType) {
        this.maxStackSize = (int)((long)456892749 ^ 456892748L);
        this.boatType = boatType;
        this.setType(CreativeTab.TRANSPORTATION);
        WireBlock.behaviors.put(this, BoatPlacer.defaultBehavior);
    }

    @Override
    public strictfp boolean place(final ItemStack stack, final Player player, final World level, final BlockPos pos, final Direction direction, final float xPos, final float yPos, final float zPos) {
        final long l = BoatPlacer.key ^ (0x2ec436ed26a198d3L ^ 0x2ec40a01990dc8ecL);
        final String[] strings = FlowState.current();
        final BlockState state = level.getBlockState(pos);
        // Worked out before the FlowState check, because the early return below hands back this
        // result.
        final boolean inWater = AbstractConnectingBlock.canConnectTo(state);
        if (strings != null) {
            return inWater;
        }
        if (!inWater) {
            return (int)((long)36003418 ^ 36003418L) != 0;
        }
        if (BoatPlacer.disabled) {
            throw null;
        }
        // the entity is only spawned when the level is not flagged as solid
        if (!level.isRemote) {
            // Only an AbstractConnectingBlock has the connection property to read; any other block
            // is treated as NORTH_SOUTH, and a connected shape lifts the spawn by half a block.
            final RailShape boatSupport = state.getBlock() instanceof AbstractConnectingBlock ? (RailShape) state.getValue(((AbstractConnectingBlock)state.getBlock()).getConnectionProperty()) : RailShape.NORTH_SOUTH;
            double boatYOffset = 0.0;
            if (boatSupport.isConnected()) {
                boatYOffset = 0.5;
            }
            // Example: pos (10, 64, -3) with an unconnected shape spawns at (10.5, 64.0625, -2.5);
            // a connected shape gives y 64.5625.
            final Minecart boatEntity = Minecart.create(level, pos.getX() + 0.5, pos.getY() + 0.0625 + boatYOffset, pos.getZ() + 0.5, this.boatType);
            if (stack.hasDisplayName()) {
                boatEntity.setCustomNameTag(stack.getDisplayName());
            }
            level.addEntity(boatEntity);
        }
        // Runs on both sides, outside the isRemote branch, so the client's stack count stays in
        // step with the server's.
        stack.count -= (int)((long)824779661 ^ 824779660L);
        return (int)((long)-322706593 ^ -322706594L) != 0;
    }

    /**
     * Lets BoatPlacerBehavior.spawn read the kind from the dispensed stack's item, since the field
     * is private.
     */
    static final strictfp Minecart.Kind getBoatType(final BoatPlacer optionals) {
        return optionals.boatType;
    }

    private static final strictfp FlowException passThrough(final FlowException exception) {
        return exception;
    }
}
