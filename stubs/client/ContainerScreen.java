// Stand-in for the host engine's container (inventory) screen base: the container it shows, the
// panel size (under the names the screens use) and its top-left corner on the screen, and the
// background and foreground hooks a container screen overrides.
package client;

import game.Container;

public class ContainerScreen extends Screen {
    public Container container;
    /** The panel size: the tree's player slots (__/ItemContainer: x 8 + 18 per column, the hotbar at y 142, each
     *  slot framed 18 wide) with a 7-pixel margin round the frames give 176 x 166. */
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

    /** Centres the panel on the screen (through initScreen). */
    @Override
    public void init() {
        initScreen();
    }

    /** init under client/ItemTabScreen's name: centres the panel, takes the item renderer and the font. */
    public void initScreen() {
        guiLeft = (width - xSize) / 2;
        guiTop = (height - ySize) / 2;
        left = guiLeft;
        top = guiTop;
        itemRenderer = client.getItemRenderer();
        font = fontRenderer;
    }

    /** Draws the screen (through drawScreen). */
    @Override
    public void render(int mouseX, int mouseY, float partialTicks) {
        drawScreen(mouseX, mouseY, partialTicks);
    }

    /** render under client/ItemTabScreen's name: the background, the buttons, then the foreground in
     *  panel coordinates. */
    public void drawScreen(int mouseX, int mouseY, float partialTicks) {
        drawBackground(partialTicks, mouseX, mouseY);
        super.render(mouseX, mouseY, partialTicks);
        org.lwjgl.opengl.GL11.glPushMatrix();
        org.lwjgl.opengl.GL11.glTranslatef((float) guiLeft, (float) guiTop, 0.0F);
        drawForeground(mouseX, mouseY);
        org.lwjgl.opengl.GL11.glPopMatrix();
    }

    protected void drawBackground(float partialTicks, int mouseX, int mouseY) {
        drawBackgroundLayer(partialTicks, mouseX, mouseY);
    }

    protected void drawForeground(int mouseX, int mouseY) {
        drawForegroundLayer(mouseX, mouseY);
    }

    /** drawBackground under client/ItemTabScreen's name (a screen overrides one of the two). */
    protected void drawBackgroundLayer(float partialTicks, int mouseX, int mouseY) {
    }

    /** drawForeground under client/ItemTabScreen's name (a screen overrides one of the two). */
    protected void drawForegroundLayer(int mouseX, int mouseY) {
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** The player inventory panel's texture (client/InventoryScreen). PLACEHOLDER: its file only outside
     *  knowledge could give (not in the tree): a neutral name. */
    public static final TextureLocation backgroundTexture = new TextureLocation("backgroundTexture");

    /** Whether the player's active effects are listed beside the panel. */
    protected boolean hasActiveEffects;

    /** Brings the list of the player's active effects up to date. The stand-in lists none: the panel
     *  stays where init put it. */
    protected void updateEffects() {
        hasActiveEffects = false;
    }

    // ---- the forms client/ItemTabScreen (the creative inventory) uses ----

    /** The panel's top-left corner: guiLeft and guiTop under client/ItemTabScreen's names (set with them). */
    public int left;
    public int top;
    /** allowUserInput under client/ItemTabScreen's name. */
    public boolean allowInput;
    /** The slots a drag of the carried stack has passed over. */
    protected final java.util.Set<game.Slot> dragSlots = new java.util.HashSet<>();
    /** The font (taken in initScreen, with the item renderer). */
    protected FontRenderer font;

    @Override
    public void tick() {
        updateScreen();
    }

    /** tick under client/ItemTabScreen's name. */
    public void updateScreen() {
    }

    @Override
    public void onGuiClosed() {
        refresh();
    }

    /** onGuiClosed under client/ItemTabScreen's name. */
    public void refresh() {
    }

    @Override
    protected void buttonClicked(worldgen.Button button) throws java.io.IOException {
        buttonPressed(button);
    }

    /** buttonClicked under client/ItemTabScreen's name. */
    protected void buttonPressed(worldgen.Button button) throws java.io.IOException {
    }

    /** updateEffects under client/ItemTabScreen's name. */
    protected void updateLayout() {
        updateEffects();
    }

    /** Whether the point lies in the rectangle given in panel coordinates. */
    protected boolean isInRegion(int x, int y, int width, int height, int pointX, int pointY) {
        pointX -= guiLeft;
        pointY -= guiTop;
        return pointX >= x && pointX < x + width && pointY >= y && pointY < y + height;
    }

    /** Draws the lines as a tooltip at the point. PLACEHOLDER: its offset from the point and its box (size,
     *  colour) the tree does not give: the lines alone, from the point down. */
    protected void drawTooltipLines(java.util.List lines, int x, int y) {
        if (lines == null || lines.isEmpty()) {
            return;
        }
        int left = x;
        int top = y;
        for (Object line : lines) {
            fontRenderer.drawStringWithShadow(String.valueOf(line), left, top, -1);
            top += fontRenderer.lineHeight;
        }
    }

    /** Draws one line as a tooltip beside the point. */
    protected void drawHoverText(String text, int x, int y) {
        drawTooltipLines(java.util.Collections.singletonList(text), x, y);
    }

    /** Draws the stack's tooltip beside the point. */
    protected void renderItemTooltip(game.ItemStack stack, int x, int y) {
        drawTooltipLines(stack.getTooltip(client.player, client.settings.advancedTooltips), x, y);
    }

    /** A number key over a slot swaps the slot with that hotbar slot; the stand-in tracks no slot under
     *  the mouse, so no key is taken (false). */
    protected boolean checkHotbarKey(int key) {
        return false;
    }

    /** A click on a slot (or outside: slot null, slotId -999): sent to the player controller. */
    protected void slotClicked(game.Slot slot, int slotId, int button, int clickType) {
        if (slot != null) {
            slotId = slot.slotNumber;
        }
        client.controller.clickSlot(container.windowId, slotId, button, clickType, client.player);
    }
}
