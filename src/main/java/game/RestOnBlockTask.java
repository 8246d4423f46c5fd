/*
 * Moves an ocelot host to a resting block and keeps its resting state in step with arrival. The
 * task starts only when the host is eligible, is not already resting, and the base move task
 * agrees; starting and stopping both clear the host's resting flag. Each tick clears the rest
 * task's flag, then marks the host resting once it reaches the destination. isTarget decides which
 * blocks qualify on the default path: a chest no player has open, a seat, or a multipart piece
 * other than its head, in each case with air above.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import world.BlockPos;

public final class RestOnBlockTask extends MoveToBlockTask {

    /**
     * Ocelot whose resting flags this task sets and clears; it is also passed to the base task.
     */
    private transient OcelotEntity host;

    private static transient long stringKey = Bootstrap2.combine(
        (0x96bd36f2ae8db066L ^ 0x5c62f3b83510859bL),
        (0xc8ae14d41fc2ed31L ^ 0x57df38034b5aefacL),
        MethodHandles.lookup().lookupClass()
    ).update((0x1f4ac276d027691cL ^ 0x1f4a0bba149d5ddbL));

    public static transient boolean guard;

    public RestOnBlockTask(OcelotEntity host, double speed) {
        super(host, speed, 8);
        this.host = host;
    }

    @Override
    public void tick() {
        long localKey = stringKey ^ (0x57abf3112ae34598L ^ 0x57abd6adcab8d95fL);
        try {
            super.tick();
            // Cleared on every tick before arrival is checked, whatever the outcome.
            host.getRestTask().setResting(false);
            // Away from the destination the host stops resting; once there, resting is set on the
            // first tick and later ticks return early.
            if (!isAtDestination()) {
                host.setResting(false);
                if (guard) {
                    throw null;
                }
                return;
            }
            if (host.isResting()) {
                return;
            }
            host.setResting(true);
        } catch (FlowException e) {
            throw passThrough(e);
        }
        if (guard) {
            throw null;
        }
    }

    private static final FlowException passThrough(FlowException f) {
        return f;
    }

    /**
     * Stopping this task also clears the rest task's flag and the host's resting.
     */
    @Override
    public void reset() {
        super.reset();
        host.getRestTask().setResting(false);
        host.setResting(false);
    }

    @Override
    public boolean shouldStart() {
        long localKey = stringKey ^ (0x6687cdcfd70aab80L ^ 0x6687f3568469a7bdL);
        // Hosts that are ineligible or already resting never start; the base check runs last, only
        // when both of those checks pass.
        if (!host.isEligible()) {
            return false;
        }

        if (host.isResting()) {
            return false;
        }

        if (guard) {
            throw null;
        }
        if (!super.shouldStart()) {
            return false;
        }

        if (guard) {
            throw null;
        }
        return true;
    }

    @Override
    public void start() {
        super.start();
        // Each run begins with the host not resting; tick sets it on arrival.
        host.setResting(false);
    }

    @Override
    protected boolean isTarget(
        World world,
        BlockPos pos
    ) {
        long localKey = stringKey ^ (0xb30e95a1db713d34L ^ 0xb30ed6e934b70433L);
        // a non-null marker array switches to the alternate path
        String[] flags = FlowState.current();
        BlockPos above = pos.up();
        BlockState state;
        if (flags != null) {
            state = world.getState(above);
        } else {
            // On the default path the block above must be air, so an obstructed target is rejected
            // before its own state is read.
            if (!world.isAir(above)) {
                if (guard) {
                    throw null;
                }
                return false;
            }
            state = world.getState(pos);
        }
        Block block = state.getBlock();
        Block expected = Blocks.CONTAINER;
        if (flags == null) {
            if (block == Blocks.CONTAINER) {
                if (guard) {
                    throw null;
                }
                TileEntity tileEntity = world.getTileEntity(pos);
                // A chest block without a ChestTileEntity, or one with numPlayersUsing of 1 or
                // more, is rejected.
                if (!(tileEntity instanceof ChestTileEntity)) {
                    return false;
                }
                if (guard) {
                    throw null;
                }
                int openCount = ((ChestTileEntity) tileEntity).numPlayersUsing;
                if (guard) {
                    throw null;
                }
                if (openCount >= 1) {
                    return false;
                }
                if (guard) {
                    throw null;
                }
                return true;
            }
            // Seat blocks qualify with no further check.
            if (block == Blocks.SEAT) {
                if (guard) {
                    throw null;
                }
                return true;
            }
            // With a marker array, expected stays CONTAINER and the block above is tested against
            // it instead.
            expected = Blocks.MULTIPART;
        }
        // Any other block must be the multipart block in a part other than HEAD.
        if (block != expected
            || state.getValue(BedBlock.PART) == BedBlock$Part.HEAD) {
            return false;
        }
        if (guard) {
            throw null;
        }
        return true;
    }
}
