/*
 * Each forwarding callback wraps the component and a fixed ComponentEventType in a new
 * ComponentEvent and passes it to the dispatcher. The numeric arguments (values, coordinates and
 * the long) are dropped, so receivers learn only which component fired and what kind of event it
 * was.
 */
package client;

/**
 * Forwards component events to the owning dispatcher; two of the callbacks are ignored.
 */
final class ListenerAdapter implements ComponentListener {

    public static transient boolean poisoned;

    /**
     * The dispatcher is fixed here and used by every forwarding callback.
     */
    ListenerAdapter(EventDispatcher dispatcher) {
        m_dispatcher = dispatcher;
    }

    @Override
    public strictfp void valueChanged(UiComponent comp, double value) {
        m_dispatcher.dispatch(new ComponentEvent(comp, ComponentEventType.VALUE_CHANGED));
    }

    @Override
    public strictfp void stateChanged(UiComponent comp, int value) {
        m_dispatcher.dispatch(new ComponentEvent(comp, ComponentEventType.STATE_CHANGED));
    }

    @Override
    public strictfp void moved(UiComponent comp, double x, double y) {
        m_dispatcher.dispatch(new ComponentEvent(comp, ComponentEventType.MOVED));
    }

    /**
     * Intermediate adjustment values produce no event, so only the final VALUE_CHANGED reaches the
     * dispatcher.
     */
    @Override
    public strictfp void valueAdjusting(UiComponent comp, double value) {}

    @Override
    public strictfp void selected(UiComponent comp, int value) {
        m_dispatcher.dispatch(new ComponentEvent(comp, ComponentEventType.SELECTED));
    }

    @Override
    public strictfp void pressed(UiComponent comp, double x, double y, long value) {
        m_dispatcher.dispatch(new ComponentEvent(comp, ComponentEventType.PRESSED));
    }

    /**
     * Previews are dropped without any event.
     */
    @Override
    public strictfp void valuePreviewed(UiComponent comp, double value) {}

    /** Owning dispatcher */
    transient EventDispatcher m_dispatcher;

}
