// Stand-in for the host's spectator menu view: one page of the spectator menu (its items and the
// prompt shown above them). __/BaseMenuView is the project's first page.
package __;

import java.util.List;

import game.TextComponent;

public interface MenuView {
    List getItems();

    TextComponent getPrompt();


    /** getItems under __/Navigator's name. */
    default List states() {
        return getItems();
    }
}
