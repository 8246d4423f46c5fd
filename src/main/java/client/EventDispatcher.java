package client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Hands each component event to the handlers added to it, in the order they were added.
 */
final class EventDispatcher {

    private final List<Consumer<ComponentEvent>> handlers = new ArrayList<>();

    public void addHandler(Consumer<ComponentEvent> handler) {
        handlers.add(handler);
    }

    public void dispatch(ComponentEvent event) {
        for (Consumer<ComponentEvent> handler : new ArrayList<>(handlers)) {
            handler.accept(event);
        }
    }
}
