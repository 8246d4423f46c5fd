// Stand-in for the host engine's container (inventory) screen base: the container it shows, the
// panel size (under the names the screens use) and its top-left corner on the screen, and the
// background and foreground hooks a container screen overrides.
package client;

import game.Container;

public class ContainerScreen extends Screen {
    public Container container;
    public int xSize = 176;
    public int ySize = 166;
    public int panelWidth = 176;
    public int panelHeight = 166;
    public int guiWidth = 176;
    public int guiHeight = 166;
    public int guiLeft;
    public int guiTop;

    public ContainerScreen(Container container) {
        this.container = container;
        this.allowUserInput = true;
    }

    /** Centres the panel on the screen. */
    @Override
    public void init() {
        guiLeft = (width - xSize) / 2;
        guiTop = (height - ySize) / 2;
    }

    /** Draws the background, the buttons, then the foreground in panel coordinates. */
    @Override
    public void render(int mouseX, int mouseY, float partialTicks) {
        drawBackground(partialTicks, mouseX, mouseY);
        super.render(mouseX, mouseY, partialTicks);
        org.lwjgl.opengl.GL11.glPushMatrix();
        org.lwjgl.opengl.GL11.glTranslatef((float) guiLeft, (float) guiTop, 0.0F);
        drawForeground(mouseX, mouseY);
        org.lwjgl.opengl.GL11.glPopMatrix();
    }

    protected void drawBackground(float partialTicks, int mouseX, int mouseY) {
    }

    protected void drawForeground(int mouseX, int mouseY) {
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** The player inventory panel's texture (client/InventoryScreen). */
    public static final TextureLocation backgroundTexture = new TextureLocation("textures/gui/container/inventory.png");

    /** Whether the player's active effects are listed beside the panel. */
    protected boolean hasActiveEffects;

    /** Brings the list of the player's active effects up to date. The stand-in lists none: the panel
     *  stays where init put it. */
    protected void updateEffects() {
        hasActiveEffects = false;
    }
}
