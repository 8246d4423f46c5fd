/*
 * BlockPos that also records a timestamp, copying the coordinates from another position.
 */
package client;

import world.BlockPos;

public final class PositionLog$TimedPos extends BlockPos
{
    public transient long timestamp;
    public static transient boolean flagSet;
    
    public PositionLog$TimedPos(final BlockPos pos, final long timestamp) {
        // Only the coordinates are copied, so the new object does not depend on pos afterwards.
        super(pos.getX(), pos.getY(), pos.getZ());
        this.timestamp = timestamp;
    }
}
