/*
 * Empty event type that carries no data and can be posted as a plain marker signal.
 */
package __;

import mod.core.Event;

public final class MarkerEvent extends Event
{
    public static transient boolean enabled;

    public MarkerEvent()
    {
        super();
    }
}
