package client;

public final class PositionLog$TimedPos extends GridPos
{
    public transient long timestamp;
    public static transient boolean flagSet;
    
    public PositionLog$TimedPos(final GridPos pos, final long timestamp) {
        super(pos.getX(), pos.getY(), pos.getZ());
        this.timestamp = timestamp;
    }
}
