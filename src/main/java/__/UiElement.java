package __;

import java.util.List;
import java.util.function.Predicate;

import render.Sprite;

/**
 * An element of the client's own interface: its sprite, whether it is shown, focused and active,
 * the element that holds it and the elements it holds. {@link NullComponent} is the empty one.
 */
public interface UiElement {
    Sprite getSprite();

    boolean isVisible();

    /** The children that pass the filter. */
    List findChildren(Predicate filter);

    List getChildren();

    boolean isFocused();

    UiElement getParent();

    boolean isActive();
}
