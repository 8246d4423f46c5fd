package __;

/**
 * A menu whose slots ({@link MenuSlot}) are backed by its container.
 */
public interface SlotMenu {

    /** The container that backs the menu's slots. */
    Object getContainer();
}
