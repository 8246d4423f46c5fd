// Stand-in for the host engine's statistics screen, opened with the screen to go back to and the
// player's statistics. It shows the tree's general statistics list (game/EntryListView); the item and block
// lists (client/StringTable) and the buttons between them are not rebuilt here; Escape returns to the parent.
// Other names pointed here: StatsScreen (game/EntryListView).
package client;

import java.io.IOException;

import game.StatFile;

public class StatisticsScreen extends Screen {
    private final Screen parentScreen;
    private final StatFile stats;

    public StatisticsScreen(Screen parent, StatFile stats) {
        this.parentScreen = parent;
        this.stats = stats;
    }

    /** The player's statistics the screen shows (the static accessor game/EntryListView reads them by). */
    public static StatFile getStatReader(StatisticsScreen screen) {
        return screen.stats;
    }

    /** The general statistics list, made when the screen is laid out. */
    private game.ScrollingList list;

    @Override
    public void init() {
        this.list = new game.EntryListView(this, this.client);
    }

    @Override
    public void render(int mouseX, int mouseY, float partialTicks) {
        this.list.drawScreen(mouseX, mouseY, partialTicks);
        super.render(mouseX, mouseY, partialTicks);
    }

    @Override
    protected void keyTyped(char character, int key) throws IOException {
        if (key == 1) {
            this.client.displayScreen(this.parentScreen);
        }
    }

    // ---- what the statistics lists (client/TextPanel) ask of the screen ----

    /** getStatReader under client/TextPanel's name. */
    public static StatFile statsOf(StatisticsScreen screen) {
        return getStatReader(screen);
    }

    /** Draws the 18 x 18 icon at (u, v) of the statistics icon sheet at (x, y) (18 steps: client/StringTable:114-132;
     *  a 128 sheet: client/LayerScreen$LayerList:246, 1/128). */
    public static void drawIcon(StatisticsScreen screen, int x, int y, int u, int v) {
        screen.client.getTextures().bind(statIcons);
        GuiElement.draw(x, y, u, v, 18, 18, 128.0F, 128.0F);
    }

    /** drawDefaultBackground under client/TextPanel's name. */
    public void drawScreenBackground() {
        drawDefaultBackground();
    }

    /** Draws the item in a slot frame at (x, y): the frame from the icon sheet, the item over it (PLACEHOLDER:
     *  their offsets in the frame the tree does not give: none). */
    public static void drawItem(StatisticsScreen screen, int x, int y, game.Item item) {
        drawIcon(screen, x, y, 0, 0);
        screen.client.getItemRenderer().renderItemIntoGui(new game.ItemStack(item), x, y);
    }
}
