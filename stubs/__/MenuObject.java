// Stand-in for the host's spectator menu item: draws its icon, gives its name, acts when chosen and
// says whether it can be chosen; __/Navigator is the project's spectator menu that holds them.
// Other names pointed here: State (__/ButtonState, __/Navigator, __/EmptyState, __/TitleState).
package __;

import game.TextComponent;

public interface MenuObject {
    /** Draws the item's icon (brightness, alpha). */
    void render(float brightness, int alpha);

    /** Acts on the menu when the item is chosen. */
    void enter(Navigator menu);

    /** The item's name. */
    TextComponent getDrawable();

    /** Whether the item can be chosen. */
    boolean hasChildren();
}
