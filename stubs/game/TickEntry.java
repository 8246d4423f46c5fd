// Stand-in for the host's scheduled block tick: a block at a position due at a world time, with a
// priority. Ordered by due time, then priority, then creation order (so an ordered set keeps every entry).
// Other names pointed here: PositionedEntry (cells/BoundedCellSet), ScheduledTick (worldgen/DecryptingTask,
// which reads the position as pos).
package game;

import world.BlockPos;

public class TickEntry implements Comparable<TickEntry> {
    private static long created;

    public final BlockPos position;
    public final BlockPos pos;
    private final Block block;
    private final long id;
    public long scheduledTime;
    public int priority;

    public TickEntry(BlockPos position, Block block) {
        this.position = position;
        this.pos = position;
        this.block = block;
        this.id = created++;
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public int compareTo(TickEntry other) {
        if (scheduledTime != other.scheduledTime) {
            return scheduledTime < other.scheduledTime ? -1 : 1;
        }
        if (priority != other.priority) {
            return priority - other.priority;
        }
        return Long.compare(id, other.id);
    }
}
