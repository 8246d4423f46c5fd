// Stand-in for the host engine's yes/no confirmation screen: two lines of text and two buttons; a
// click answers the caller's confirmClicked with true (yes) or false (no) and the screen's id. PLACEHOLDER:
// the buttons' texts (translation keys not in the tree) are empty.
package client;

import worldgen.Button;

public class ConfirmScreen extends Screen {
    protected ConfirmCallback parentScreen;
    protected String messageLine1;
    protected String messageLine2;
    protected String confirmButtonText;
    protected String cancelButtonText;
    protected int parentButtonClickedId;

    public ConfirmScreen(ConfirmCallback parent, String line1, String line2, int id) {
        this.parentScreen = parent;
        this.messageLine1 = line1;
        this.messageLine2 = line2;
        this.parentButtonClickedId = id;
        this.confirmButtonText = "";
        this.cancelButtonText = "";
    }

    /** PLACEHOLDER: the host's layout only outside knowledge could give: the two buttons (the tree's default
     *  button size, worldgen/Button) one under another below the middle. */
    @Override
    public void init() {
        this.buttons.add(new Button(0, this.width / 2 - 100, this.height / 2, this.confirmButtonText));
        this.buttons.add(new Button(1, this.width / 2 - 100, this.height / 2 + 24, this.cancelButtonText));
    }

    @Override
    protected void buttonClicked(Button button) {
        this.parentScreen.confirmClicked(button.id == 0, this.parentButtonClickedId);
    }

    @Override
    public void render(int mouseX, int mouseY, float partialTicks) {
        this.drawDefaultBackground();
        // PLACEHOLDER: the host's places of the two lines only outside knowledge could give: above the buttons.
        this.drawCenteredString(this.messageLine1, this.width / 2, this.height / 2 - 48, 16777215);
        this.drawCenteredString(this.messageLine2, this.width / 2, this.height / 2 - 24, 16777215);
        super.render(mouseX, mouseY, partialTicks);
    }

    /** With the texts of the two buttons (gui/ConfirmDialog). */
    public ConfirmScreen(ConfirmCallback parent, String line1, String line2, String confirmText, String cancelText, int id) {
        this(parent, line1, line2, id);
        this.confirmButtonText = confirmText;
        this.cancelButtonText = cancelText;
    }

    /** Ticks left before the buttons can be pressed (0: not delayed). */
    private int ticksUntilEnable;

    /** Disables the buttons for the given ticks. */
    public void setButtonDelay(int ticks) {
        this.ticksUntilEnable = ticks;
        for (Object button : this.buttons) {
            ((Button) button).enabled = false;
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (this.ticksUntilEnable > 0 && --this.ticksUntilEnable == 0) {
            for (Object button : this.buttons) {
                ((Button) button).enabled = true;
            }
        }
    }
}
