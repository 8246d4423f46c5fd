package __;

/**
 * A slot backed by a container.
 */
public class ContainerSlot {
    protected final Object container;

    public ContainerSlot(Object container) {
        this.container = container;
    }
}
