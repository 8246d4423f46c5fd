package __;

import mod.core.Event;
import mod.core.EventType;

/**
 * Event that carries a packet, which listeners may read or replace.
 */
public final class PacketEvent extends Event
{
    public transient Packet target;

    public PacketEvent(final Packet target, final EventType type)
    {
        this.target = target;
        // type is assigned to the inherited field rather than passed to a super constructor.
        this.type = type;
    }

    public strictfp Packet getPacket()
    {
        return target;
    }

    /**
     * Listeners may replace the packet, so callers should read getPacket after dispatch.
     */
    public strictfp void setTarget(final Packet target)
    {
        this.target = target;
    }

    public static transient boolean enabled;
}
