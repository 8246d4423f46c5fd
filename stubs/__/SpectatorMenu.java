// Stand-in for the host's spectator menu: the page of items on show and the page cursor. Plain: it
// holds the cursor. Other names pointed here: Navigator (__/ButtonState, the page switch item).
package __;

public class SpectatorMenu {
    private int page;

    /** Sets the menu's page (ButtonState's page switch). */
    public static void setCursor(SpectatorMenu menu, int page) {
        menu.page = page;
    }

    public int getPage() {
        return this.page;
    }
}
