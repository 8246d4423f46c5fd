package client;

/**
 * An event of a UI component: the component and what happened to it.
 */
final class ComponentEvent {

    private final UiComponent component;
    private final ComponentEventType type;

    ComponentEvent(UiComponent component, ComponentEventType type) {
        this.component = component;
        this.type = type;
    }

    public UiComponent getComponent() {
        return component;
    }

    public ComponentEventType getType() {
        return type;
    }
}
