// Stand-in for the graphics add-on's tooltip helper of its option screens: it follows the button the
// mouse rests on and for how long. A button's tooltip lines are the option's tooltip texts, which the
// tree does not hold, so none are drawn. Other names pointed here: HoverRenderer (client/OptionsScreen).
package client;

import worldgen.Button;

import java.util.List;

public class TooltipManager {
    private final Screen screen;
    /** The button under the mouse, and since when (ms). */
    private Button hovered;
    private long hoverStart;

    public TooltipManager(Screen screen) {
        this.screen = screen;
    }

    /** Notes which of the buttons the mouse is on. */
    public void drawTooltips(int mouseX, int mouseY, List buttons) {
        Button over = null;
        for (Object entry : buttons) {
            Button button = (Button) entry;
            if (button.visible && mouseX >= button.x && mouseY >= button.y
                    && mouseX < button.x + button.width && mouseY < button.y + button.height) {
                over = button;
                break;
            }
        }
        if (over != hovered) {
            hovered = over;
            hoverStart = System.currentTimeMillis();
        }
    }

    public void renderHover(int mouseX, int mouseY, List buttons) {
        drawTooltips(mouseX, mouseY, buttons);
    }

    /** The button the mouse rests on (null: none). */
    public Button getHovered() {
        return hovered;
    }

    /** How long the mouse has rested on it (ms). */
    public long getHoverTime() {
        return hovered == null ? 0L : System.currentTimeMillis() - hoverStart;
    }
}
