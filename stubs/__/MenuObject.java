// Stand-in for the host's spectator menu item: draws its icon, gives its name, acts when chosen and
// says whether it can be chosen. Other names pointed here: State (__/ButtonState).
package __;

import game.TextComponent;

public interface MenuObject {
    /** Draws the item's icon (brightness, alpha). */
    void render(float brightness, int alpha);

    /** Acts on the menu when the item is chosen. */
    void enter(SpectatorMenu menu);

    /** The item's name. */
    TextComponent getDrawable();

    /** Whether the item can be chosen. */
    boolean hasChildren();
}
