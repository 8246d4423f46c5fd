/*
 * Contract for event receivers that expose a ListenerState, an active flag and an update step.
 */
package __;

import mod.core.Event;

public interface Listener {
    void handle(Event event);

    ListenerState getState();

    boolean isActive();

    void update(float delta, int limit);
}
