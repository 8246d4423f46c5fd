// Stand-in for the host's text label widget of a paged button list (a line of text, or a centred
// one, drawn at a place in a row): its font, id, bounds, colour, visibility flag and row position.
// Plain: it holds them and its text; drawing draws nothing. Other names pointed here: SentinelTicker
// (worldgen/SentinelPair, worldgen/SentinelTable).
package worldgen;

import client.FontRenderer;
import client.GameClient;
import client.GuiElement;

public class SentinelTicker extends GuiElement {
    protected final FontRenderer font;
    public final int id;
    public int x;
    /** The label's y on the screen (set to the row's place before it is drawn). */
    public int divider;
    public int width;
    public int height;
    public int color;
    /** Whether the label shows. */
    public boolean flag = true;
    private String label = "";
    private boolean centered;

    public SentinelTicker(FontRenderer font, int id, int x, int y, int width, int height, int color) {
        this.font = font;
        this.id = id;
        this.x = x;
        this.divider = y;
        this.width = width;
        this.height = height;
        this.color = color;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /** Centres the text in the label's bounds. */
    public void init() {
        this.centered = true;
    }

    /** Draws the label (the stand-in draws nothing). */
    public void apply(GameClient client, int mouseX, int mouseY) {
    }
}
