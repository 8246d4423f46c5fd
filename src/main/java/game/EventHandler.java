/*
 * Defines a one-method callback through which an Event is delivered to an implementer.
 */
package game;

import mod.core.Event;

public interface EventHandler
{
    void handle(final Event event);
}
