/*
 * Event callback whose boolean result is acceptance; Dispatcher stops at the first handler
 * returning false.
 */
package app;

import mod.core.Event;

public interface Handler {

    boolean handle(final Event event);

}
