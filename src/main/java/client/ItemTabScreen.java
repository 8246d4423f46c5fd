/*
 * Implements the creative-mode item browser. It is a tabbed panel where the selected tab fills a
 * shared SectionGrid container with items. The search tab filters every registered item by its
 * tooltip text, and the inventory tab swaps in wrappers around the player's own slots plus a trash
 * slot. selectTab is the hub: initScreen, mouse release and the chat key all call it, and it
 * refills the item list, swaps slot lists, toggles the search field and resets scrolling. Drawing,
 * scrolling and click routing all read the static selectedTabIndex, so the chosen tab outlives
 * each screen instance. Literal strings such as texture names come from a DES-encrypted table,
 * read through dynamic call sites that become constants once linked.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import render.GlState;
import worldgen.Button;
import game.Player;
import game.ItemStack;
import game.Item;
import game.Items;
import core.SlotArray;
import game.PlayerInventory;
import game.Slot;
import __.Enchantment;
import __.MathUtil;
import game.CreativeTab;
import game.EnchantmentHelper;
import render.ItemLighting;
import game.TextFormat;
import game.Container;
import app.KeyState;

public final class ItemTabScreen extends ContainerScreen
{
    /**
     * Created only in initScreen when the player is in creative mode; until then it is null, which
     * is why updateLayout and selectTab test it.
     */
    private transient TextField searchField;
    /**
     * Attached to the player's inventory container in initScreen and detached in refresh, so the
     * two calls must stay paired.
     */
    private transient InventoryListener inventoryListener;
    /**
     * Computed once at class load; every method mixes it by XOR with its own constant to get the
     * local key l, and the string lookups take keys derived from that.
     */
    private static transient long cipherKey = Bootstrap2.combine(0x41485fc11377eb5dL ^ 0xa5dede8ca1ba17b3L, 0xcf330ddb842258a7L ^ 0x528f5b4606b6fc28L, MethodHandles.lookup().lookupClass()).update(0xf174d2c9da53ba00L ^ 0xf174f52c4790aec7L);
    public static transient boolean guardFlag;
    /**
     * Left-button state seen on the previous drawScreen call, so a scroll drag starts only on the
     * frame the button goes down.
     */
    private transient boolean wasClicking;
    /**
     * Set by every slot click and consumed by the next key typed in the search tab, which first
     * empties the search text.
     */
    private transient boolean clearSearchPending;
    /**
     * Lazily filled plaintexts, index-aligned with encryptedStrings; decryptString8 decrypts each
     * entry at most once.
     */
    private static transient String[] decryptedCache2;
    private static transient TextureLocation tabsTexture;
    /**
     * Static, so reopening the screen returns to the last tab; initScreen briefly sets it to -1
     * before reselecting.
     */
    private static transient int selectedTabIndex;
    /**
     * Rebuilt each time the inventory tab is selected; slotClicked and drawScreen compare slots to
     * it by identity.
     */
    private transient Slot trashSlot;
    /**
     * True while a drag that began on the scroll bar continues; cleared as soon as the left button
     * is up.
     */
    private transient boolean scrolling;
    /**
     * Static and shared by all screen instances; any slot backed by it gets copy-only handling in
     * slotClicked instead of moving items.
     */
    private static transient SlotArray trashInventory;
    /**
     * Maps a thread id to that thread's Cipher, SecretKeyFactory and IV, so cipher objects are
     * reused per thread.
     */
    private static transient Map threadCipherCache;
    /**
     * Scroll fraction kept within 0 to 1, where 0 shows the top rows; it is passed to
     * SectionGrid.scrollTo.
     */
    private transient float scrollPosition;
    /**
     * Holds the grid's own slot list while the inventory tab shows wrapped player slots; null on
     * every other tab.
     */
    private transient List savedSlots;
    /**
     * Ciphertexts stored as ISO-8859-1 strings, one per table index.
     */
    private static transient String[] encryptedStrings;
    
    // Decrypts the encrypted string table, then sets up the static resources.
    static {
        try {
            // The eight DES key bytes are taken from this long, most significant byte first,
            // through the shift pairs on the next lines.
            long l = ItemTabScreen.cipherKey ^ (0x222f2697b2a8f7d7L ^ 0x222f3dc50233ca05L);
            ItemTabScreen.threadCipherCache = new HashMap(13);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // Mode 2 is Cipher.DECRYPT_MODE; CBC runs with an IV of eight zero bytes, the same IV
            // decryptString8 uses.
            cipher.init(2, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(new byte[] { (byte)(l >>> 56), (byte)(l << 8 >>> 56), (byte)(l << 16 >>> 56), (byte)(l << 24 >>> 56), (byte)(l << 32 >>> 56), (byte)(l << 40 >>> 56), (byte)(l << 48 >>> 56), (byte)(l << 56 >>> 56) })), new IvParameterSpec(new byte[8]));
            final String[] strings = new String[4];
            int count = 0;
            String data = "";
            int dataLength = "".length();
            // Records are read as a length followed by that many characters. The first length is
            // this initial 80, and every later length is the char just before its record; pos
            // starts at -1 so the first ++pos lands on 0.
            int chunk = 80;
            int pos = -1;
        outer:
            while (true) {
                ++pos;
                String part = data.substring(pos, pos + chunk);
                // Stage -1 reads the first block of records; when it runs out, the code switches
                // to a second block with a 16-char first record and stage 0, whose end publishes
                // the table.
                int stage = -1;
                while (true) {
                    // ISO-8859-1 turns each char 0-255 into exactly one byte, reversing how the
                    // ciphertext was stored as a string; the plaintext is decoded by
                    // bytesToString5 and interned.
                    final String decrypted = bytesToString5(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                    switch (stage) {
                        case 0: {
                            strings[count++] = decrypted;
                            // After each record, pos jumps past it; if data remains, the char
                            // there gives the next record's length and the loop re-enters at
                            // ++pos.
                            if ((pos += chunk) < dataLength) {
                                chunk = data.charAt(pos);
                                break;
                            }
                            // The table is published only here, so the resource fields below can
                            // fetch their decrypted names through the call sites.
                            ItemTabScreen.encryptedStrings = strings;
                            ItemTabScreen.decryptedCache2 = new String[4];
                            ItemTabScreen.tabsTexture = new TextureLocation(decryptSite0(26623, 0x604331b27fc5c25fL ^ 0x1d085a5186f31988L ^ l));
                            ItemTabScreen.trashInventory = new SlotArray(decryptSite1(28772, 0xef314d0c72a81097L ^ 0xa256ffb6e2de5cd8L ^ l), true, 45);
                            // The first screen opened starts on the default tab.
                            ItemTabScreen.selectedTabIndex = CreativeTab.defaultTab.getIndex();
                            break outer;
                        }
                        default: {
                            strings[count++] = decrypted;
                            if ((pos += chunk) < dataLength) {
                                chunk = data.charAt(pos);
                                continue outer;
                            }
                            data = "";
                            dataLength = "".length();
                            chunk = 16;
                            pos = -1;
                            break;
                        }
                    }
                    ++pos;
                    part = data.substring(pos, pos + chunk);
                    stage = 0;
                }
            }
        }
        catch (Throwable t) {
            // Passes the original throwable up unchanged; the JVM then reports the initializer
            // failure for this class.
            throw rethrow(t);
        }
    }
    
    /**
     * Bootstrap for a string call site. The site's first target gathers the call's arguments into
     * an Object[] and runs linkConstant with the lookup, the site and the name. linkConstant then
     * swaps in a constant target, so each site decrypts only once.
     */
    private static final CallSite bootstrap4(final MethodHandles.Lookup lookup, final String o, final MethodType methodType) {
        final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try {
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(linkConstantHandle().asCollector(Object[].class, methodType.parameterCount()), 0, lookup, mutableCallSite, o), methodType));
            return mutableCallSite;
        }
        catch (Exception ex) {
            // The message carries the site name and type to show which site failed to link.
            throw new RuntimeException(" /trolmoment1718" + " : " + o + " : " + methodType.toString(), ex);
        }
    }
    
    /**
     * In the search tab only, recolors the tooltip and inserts the item's tab label as the second
     * line; other tabs fall through to the superclass tooltip.
     */
    @Override
    protected void renderItemTooltip(final ItemStack stack, final int mouseX, final int mouseY) {
        long l = ItemTabScreen.cipherKey ^ (0xa3528003926694efL ^ 0xa352f199616ac35dL);
        if (ItemTabScreen.selectedTabIndex == CreativeTab.search.getIndex()) {
            final List list = stack.getTooltip(this.client.player, this.client.settings.advancedTooltips);
            CreativeTab tab = stack.getItem().getTab();
            // Enchanted books report no tab, so the label comes from the first tab accepting the
            // type of the book's enchantment; books with zero or several enchantments get no
            // label.
            if (tab == null && stack.getItem() == Items.enchantedBook) {
                final Map enchantments = EnchantmentHelper.getEnchantments(stack);
                if (enchantments.size() == 1) {
                    // With exactly one entry, the first key is the only enchantment id.
                    final Enchantment enchantment = Enchantment.byId((Integer)enchantments.keySet().iterator().next());
                    for (final CreativeTab candidate : CreativeTab.tabs) {
                        if (candidate.hasEnchantmentType(Objects.requireNonNull(enchantment).type)) {
                            tab = candidate;
                            break;
                        }
                    }
                }
            }
            if (tab != null) {
                // Index 1 places the label right after the item name line.
                list.add(1, String.valueOf(TextFormat.labelStyle) + TextFormat.labelColor + Translator.format(tab.getLabelKey(), new Object[0]));
            }
            for (int i = 0; i < list.size(); ++i) {
                if (i == 0) {
                    list.set(i, String.valueOf(stack.getRarity().color) + (String)list.get(i));
                }
                else {
                    list.set(i, String.valueOf(TextFormat.detailColor) + (String)list.get(i));
                }
            }
            this.drawTooltipLines(list, mouseX, mouseY);
            return;
        }
        super.renderItemTooltip(stack, mouseX, mouseY);
    }
    
    /**
     * Reads the static index, so the value is shared by all screen instances.
     */
    public int getSelectedTabIndex() {
        return ItemTabScreen.selectedTabIndex;
    }
    
    /**
     * Left presses over any tab are swallowed here, and the tab switches later in mouseReleased,
     * so the press never reaches the container as a slot click; coordinates are made
     * panel-relative for isOverTab.
     */
    @Override
    protected void mouseClicked(final int mouseX, final int mouseY, final int button) throws IOException {
        long l = ItemTabScreen.cipherKey ^ (0x795a57ae78e00f19L ^ 0x795a7cc43e5c869eL);
        if (button == 0) {
            for (final CreativeTab tab : CreativeTab.tabs) {
                if (this.isOverTab(tab, mouseX - this.left, mouseY - this.top)) {
                    return;
                }
            }
        }
        super.mouseClicked(mouseX, mouseY, button);
    }
    
    /**
     * Drawing order matters. Unselected tabs go first, then the panel, search field and scroll
     * knob, and the selected tab last so it overlaps the panel edge.
     */
    @Override
    protected void drawBackgroundLayer(final float partialTicks, final int mouseX, final int mouseY) {
        long l = ItemTabScreen.cipherKey ^ (0xb06a6527a509093cL ^ 0xb06a39800ceee9aeL);
        GlState.color(1.0f, 1.0f, 1.0f, 1.0f);
        ItemLighting.enableGuiLighting();
        final CreativeTab selected = CreativeTab.tabs[ItemTabScreen.selectedTabIndex];
        for (final CreativeTab tab : CreativeTab.tabs) {
            // Rebound before every tab because drawTab renders an item icon between tab sprites.
            this.client.getTextureManager().bindTexture(ItemTabScreen.tabsTexture);
            if (tab.getIndex() != ItemTabScreen.selectedTabIndex) {
                this.drawTab(tab);
            }
        }
        // The background texture path is a decrypted prefix followed by the selected tab's
        // background name.
        this.client.getTextureManager().bindTexture(new TextureLocation(new StringBuilder(decryptSite2(19014, 0x1af96915146ccd7fL ^ 0x5b70dd8b4a45e650L ^ l)).append(selected.getBackgroundName()).toString()));
        this.drawTexture(this.left, this.top, 0, 0, this.panelWidth, this.panelHeight);
        this.searchField.draw();
        GlState.color(1.0f, 1.0f, 1.0f, 1.0f);
        // The scroll track starts 175 px right and 18 px down from the panel corner and is 112 px
        // tall.
        final int scrollX = this.left + 175;
        final int scrollTop = this.top + 18;
        final int scrollBottom = scrollTop + 112;
        this.client.getTextureManager().bindTexture(ItemTabScreen.tabsTexture);
        if (selected.hasScrollbar()) {
            // The 15 px knob travels 112 - 17 = 95 px; at scrollPosition 0.5 it sits (int)47.5 =
            // 47 px down. Its u is 232 when scrolling is possible and 244 otherwise.
            this.drawTexture(scrollX, scrollTop + (int)((scrollBottom - scrollTop - 17) * this.scrollPosition), 232 + (this.canScroll() ? 0 : 12), 0, 12, 15);
        }
        this.drawTab(selected);
        if (selected == CreativeTab.inventory) {
            // The model is drawn only in the inventory tab; the last offsets are the distance from
            // its anchor, 43 and 15 px into the panel, to the mouse.
            InventoryScreen.renderModel(this.left + 43, this.top + 45, 20, this.left + 43 - mouseX, this.top + 45 - 30 - mouseY, this.client.player);
        }
    }
    
    /**
     * Undoes initScreen: it detaches the inventory listener and turns key repeat back off.
     */
    @Override
    public void refresh() {
        long l = ItemTabScreen.cipherKey ^ (0x92d008e4e757f925L ^ 0x92d0275b1e4c3307L);
        super.refresh();
        if (this.client.player != null && this.client.player.inventory != null) {
            this.client.player.inventoryContainer.removeListener(this.inventoryListener);
        }
        Keyboard.enableRepeatEvents(false);
    }
    
    /**
     * Makes the new SectionGrid the player's open container. The 195x136 panel size is what the
     * fixed offsets elsewhere assume, such as the scroll bar at x 175 and the bottom tabs at
     * panelHeight.
     */
    public ItemTabScreen(final Player player) {
        super(new SectionGrid(player));
        player.openContainer = this.container;
        this.allowInput = true;
        this.panelHeight = 136;
        this.panelWidth = 195;
    }
    
    @Override
    protected void updateLayout() {
        long l = ItemTabScreen.cipherKey ^ (0xa6d7093723ed820aL ^ 0xa6d758837839e492L);
        final int previousLeft = this.left;
        super.updateLayout();
        // The search field only moves when the panel's left edge has shifted; 82 matches the
        // offset used in initScreen.
        if (this.searchField == null || this.left == previousLeft) {
            return;
        }
        this.searchField.x = this.left + 82;
    }
    
    /**
     * Runs on a string site's first call. array[0] and array[1] are the call's int and long
     * arguments. Once the string is decrypted, the site is rebound to a constant that ignores both
     * arguments, so later calls skip decryption.
     */
    private static final Object linkConstant(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        final String s2 = decryptString8(((Integer)array[0]).intValue(), ((Long)array[1]).longValue());
        mutableCallSite.setTarget(MethodHandles.dropArguments(MethodHandles.constant(String.class, s2), 0, int.class, long.class));
        return s2;
    }
    
    /**
     * The new index is stored first so everything below sees the new tab; drag state is cleared
     * and the grid's item list is refilled by the tab itself.
     */
    private void selectTab(final CreativeTab tab) {
        long l = ItemTabScreen.cipherKey ^ (0x89cbad2ca1e9ecf9L ^ 0x89cb8c4214a3c121L);
        final int previousIndex = ItemTabScreen.selectedTabIndex;
        ItemTabScreen.selectedTabIndex = tab.getIndex();
        final SectionGrid container = (SectionGrid)this.container;
        this.dragSlots.clear();
        container.items.clear();
        tab.addItems(container.items);
        if (tab == CreativeTab.inventory) {
            final Container playerContainer = this.client.player.inventoryContainer;
            // The grid's own slot list is saved only if none is saved yet, so reselecting the
            // inventory tab cannot overwrite it with a wrapper list.
            if (this.savedSlots == null) {
                this.savedSlots = container.slots;
            }
            container.slots = Lists.newArrayList();
            for (int i = 0; i < playerContainer.slots.size(); ++i) {
                // Each player slot is wrapped with its container index, so clicks can later be
                // mapped back through DelegatingSection.unwrap.
                final Slot slot = new DelegatingSection((Slot)playerContainer.slots.get(i), i);
                container.slots.add(slot);
                // Indexes 5 to 8 form a 2x2 block 54 px by 27 px apart; for example i = 7 gives
                // offset 2, column 1, row 0, so x = 63 and y = 6.
                if (i >= 5 && i < 9) {
                    final int offset = i - 5;
                    final int column = offset / 2;
                    final int row = offset % 2;
                    slot.x = 9 + column * 54;
                    slot.y = 6 + row * 27;
                }
                else if (i < 5) {
                    // Indexes 0 to 4 go to -2000 so they lie far off the panel and cannot be
                    // hovered or clicked.
                    slot.y = -2000;
                    slot.x = -2000;
                }
                else if (i < playerContainer.slots.size()) {
                    // The rest fill rows of nine 18 px cells; for example i = 20 gives offset 11,
                    // column 2, row 1, so x = 45 and y = 72. From index 36 on, the row is pinned
                    // at y = 112.
                    final int offset = i - 9;
                    final int column = offset % 9;
                    final int row = offset / 9;
                    slot.x = 9 + column * 18;
                    if (i >= 36) {
                        slot.y = 112;
                    }
                    else {
                        slot.y = 54 + row * 18;
                    }
                }
            }
            // The trash slot uses index 0 of the shared static array and goes last, after every
            // wrapped slot, at the same height as the bottom row.
            this.trashSlot = new Slot(ItemTabScreen.trashInventory, 0, 173, 112);
            container.slots.add(this.trashSlot);
        }
        else if (previousIndex == CreativeTab.inventory.getIndex()) {
            container.slots = this.savedSlots;
            this.savedSlots = null;
        }
        if (this.searchField != null) {
            // The search tab pins focus on the field so typing always goes to it, empties the
            // query and rebuilds the results.
            if (tab == CreativeTab.search) {
                this.searchField.setVisible(true);
                this.searchField.setCanLoseFocus(false);
                this.searchField.setFocused(true);
                this.searchField.setText("");
                this.updateSearchResults();
            }
            else {
                this.searchField.setVisible(false);
                this.searchField.setCanLoseFocus(true);
                this.searchField.setFocused(false);
            }
        }
        // Every tab switch scrolls back to the top.
        this.scrollPosition = 0.0f;
        container.scrollTo(0.0f);
    }
    
    /**
     * Draws one 28x32 tab sprite with its icon. u steps 28 per column; v adds 32 when the tab is
     * selected and 64 for the bottom row, so a selected bottom tab in column 2 uses u 56 and v 96.
     * Column 5 snaps to the panel's right edge, and other columns shift by one pixel per column to
     * leave gaps.
     */
    protected void drawTab(final CreativeTab tab) {
        long l = ItemTabScreen.cipherKey ^ (0x3ec64ac2b9a4dcdfL ^ 0x3ec644f1bdac1508L);
        final boolean selected = tab.getIndex() == ItemTabScreen.selectedTabIndex;
        final boolean topRow = tab.isTopRow();
        final int column = tab.getColumn();
        final int u = column * 28;
        int v = 0;
        int x = this.left + 28 * column;
        int y = this.top;
        final int height = 32;
        if (selected) {
            v += 32;
        }
        if (column == 5) {
            x = this.left + this.panelWidth - 28;
        }
        else if (column > 0) {
            x += column;
        }
        if (topRow) {
            // Top tabs sit fully above the panel; bottom tabs overlap its lower edge by 4 px.
            y -= 28;
        }
        else {
            v += 64;
            y += this.panelHeight - 4;
        }
        GlState.disableLighting();
        this.drawTexture(x, y, u, v, 28, height);
        // The icon draws at z 100 so it lies over the tab sprite, 6 px in and 8 px down nudged by
        // one toward the panel; both z levels go back to 0 so later drawing is unaffected.
        this.zLevel = 100.0f;
        this.itemRenderer.zLevel = 100.0f;
        x += 6;
        final int iconY = y + 8 + (topRow ? 1 : -1);
        GlState.enableLighting();
        GlState.enableRescaleNormal();
        final ItemStack icon = tab.getIconStack();
        this.itemRenderer.renderItem(icon, x, iconY);
        this.itemRenderer.renderOverlay(this.font, icon, x, iconY);
        GlState.disableLighting();
        this.itemRenderer.zLevel = 0.0f;
        this.zLevel = 0.0f;
    }
    
    static final SlotArray getTrashInventory() {
        return ItemTabScreen.trashInventory;
    }
    
    /**
     * Uses the same tab geometry as isOverTab but a 23x27 hover box inset by 3 px. It returns true
     * once a tooltip is drawn, so drawScreen stops after the first hovered tab.
     */
    protected boolean drawTabTooltip(final CreativeTab tab, final int mouseX, final int mouseY) {
        long l = ItemTabScreen.cipherKey ^ (0x31c8cbccafeceff7L ^ 0x31c89e97af7d7f77L);
        final int column = tab.getColumn();
        int x = 28 * column;
        int y = 0;
        if (column == 5) {
            x = this.panelWidth - 28 + 2;
        }
        else if (column > 0) {
            x += column;
        }
        if (tab.isTopRow()) {
            y -= 32;
        }
        else {
            y += this.panelHeight;
        }
        if (this.isInRegion(x + 3, y + 3, 23, 27, mouseX, mouseY)) {
            this.drawHoverText(Translator.format(tab.getLabelKey(), new Object[0]), mouseX, mouseY);
            return true;
        }
        return false;
    }
    
    /**
     * Players not in creative mode are sent to the survival InventoryScreen instead. Buttons from
     * the superclass are discarded, and key repeat is turned on for the search field.
     */
    @Override
    public void initScreen() {
        long l = ItemTabScreen.cipherKey ^ (0x6d26313b4d041521L ^ 0x6d26579e48af0edaL);
        if (this.client.controller.isCreative()) {
            super.initScreen();
            this.buttons.clear();
            Keyboard.enableRepeatEvents(true);
            this.searchField = new TextField(0, Fonts.main, this.left + 82, this.top + 6, 89, Fonts.main.getHeight());
            // Queries are capped at 15 characters.
            this.searchField.setMaxLength(15);
            this.searchField.setDrawsBackground(false);
            this.searchField.setVisible(false);
            this.searchField.setTextColor(16777215);
            final int previousIndex = ItemTabScreen.selectedTabIndex;
            // With the index set to -1, selectTab's previous index can never be the inventory tab,
            // so it will not restore the still-null saved slot list; the remembered tab is then
            // reselected.
            ItemTabScreen.selectedTabIndex = -1;
            this.selectTab(CreativeTab.tabs[previousIndex]);
            // The listener is attached after the first tab is set up; refresh removes it.
            this.inventoryListener = new InventoryListener(this.client);
            this.client.player.inventoryContainer.addListener(this.inventoryListener);
        }
        else {
            this.client.showScreen(new InventoryScreen(this.client.player));
        }
    }
    
    /**
     * Each wheel event moves one row, whatever the wheel delta. The step is 1 / rows, where rows
     * is the number of item rows beyond the five shown; 90 items give 10 - 5 = 5 rows, so a notch
     * moves 0.2. A positive delta scrolls toward the top.
     */
    @Override
    public void handleMouseInput() throws IOException {
        long l = ItemTabScreen.cipherKey ^ (0x6846cf4fa1a3090dL ^ 0x6846b7994c57eebbL);
        super.handleMouseInput();
        int wheel = Mouse.getEventDWheel();
        if (wheel != 0 && this.canScroll()) {
            final int rows = ((SectionGrid)this.container).items.size() / 9 - 5;
            if (wheel > 0) {
                wheel = 1;
            }
            if (wheel < 0) {
                wheel = -1;
            }
            this.scrollPosition = (float)(this.scrollPosition - (double)wheel / rows);
            this.scrollPosition = MathUtil.clamp(this.scrollPosition, 0.0f, 1.0f);
            ((SectionGrid)this.container).scrollTo(this.scrollPosition);
        }
    }
    
    /**
     * x and y are relative to the panel corner. Both bounds are inclusive, so the hit box spans
     * 29x33 positions; a top tab in column 2 covers x 58 to 86 and y -32 to 0, while column 5 sits
     * at panelWidth - 26.
     */
    protected boolean isOverTab(final CreativeTab tab, final int x, final int y) {
        long l = ItemTabScreen.cipherKey ^ (0x68d8a81aa0935eaL ^ 0x68d8fea4886fa15L);
        final int column = tab.getColumn();
        int tabX = 28 * column;
        int tabY = 0;
        if (column == 5) {
            tabX = this.panelWidth - 28 + 2;
        }
        else if (column > 0) {
            tabX += column;
        }
        if (tab.isTopRow()) {
            tabY -= 32;
        }
        else {
            tabY += this.panelHeight;
        }
        return x >= tabX && x <= tabX + 28 && y >= tabY && y <= tabY + 32;
    }
    
    // Decrypts string entry i of the table once per entry, caching the cipher objects per thread.
    private static final String decryptString8(final int i, final long l) {
        try {
            // The table index is taken from i mixed with the low bits of l and a constant, so
            // fixed call-site arguments always select the same entry.
            final int index = i ^ (int)(l & (0xe1710e3e496765fbL ^ 0xe1710e3e49671a04L)) ^ (-1763171963 ^ -1763172474);
            if (ItemTabScreen.decryptedCache2[index] == null) {
                Object[] array;
                try {
                    // Cipher objects hold state, so each thread gets its own set, created on first
                    // use.
                    final Long threadId = Thread.currentThread().getId();
                    array = (Object[])ItemTabScreen.threadCipherCache.get(threadId);
                    if (array == null) {
                        array = new Object[] { Cipher.getInstance("DES/CBC/PKCS5Padding"), SecretKeyFactory.getInstance("DES"), new IvParameterSpec(new byte[8]) };
                        ItemTabScreen.threadCipherCache.put(threadId, array);
                    }
                }
                catch (Exception ex) {
                    throw new RuntimeException(" /trolmoment1718", ex);
                }
                // The key bytes come from l, most significant byte first, and the shared cipher is
                // reinitialized on every miss because the key differs per entry.
                final DESKeySpec desKeySpec = new DESKeySpec(new byte[] { (byte)(l >>> 56), (byte)(l << 8 >>> 56), (byte)(l << 16 >>> 56), (byte)(l << 24 >>> 56), (byte)(l << 32 >>> 56), (byte)(l << 40 >>> 56), (byte)(l << 48 >>> 56), (byte)(l << 56 >>> 56) });
                final SecretKey secretKey = ((SecretKeyFactory)array[1]).generateSecret(desKeySpec);
                ((Cipher)array[0]).init(2, secretKey, (IvParameterSpec)array[2]);
                final byte[] bytes = ItemTabScreen.encryptedStrings[index].getBytes("ISO-8859-1");
                // The result is stored, so later calls for this index return straight from the
                // cache.
                ItemTabScreen.decryptedCache2[index] = bytesToString5(((Cipher)array[0]).doFinal(bytes));
            }
            return ItemTabScreen.decryptedCache2[index];
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * Switching out of creative while the screen is open sends the player to the survival
     * inventory. updateLayout runs every tick to keep the search field aligned when the panel
     * moves.
     */
    @Override
    public void updateScreen() {
        long l = ItemTabScreen.cipherKey ^ (0x57b65c007b3ecd32L ^ 0x57b665cb52be3d48L);
        if (!this.client.controller.isCreative()) {
            this.client.showScreen(new InventoryScreen(this.client.player));
        }
        this.updateLayout();
    }
    
    /**
     * Decodes bytes in a UTF-8 style. Bytes below 0xC0 become one char each; 0xC0 to 0xDF take one
     * continuation byte; higher leads take two, if at least two bytes follow. For example, C3 A9
     * gives (3 << 6) | 0x29 = 0xE9. Only the n chars actually filled are returned.
     */
    private static final String bytesToString5(final byte[] array) {
        int n = 0;
        final char[] array2 = new char[array.length];
        for (int i = 0; i < array2.length; ++i) {
            final int n2 = 255 & array[i];
            if (n2 < 192) {
                array2[n++] = (char)n2;
            }
            else if (n2 < 224) {
                array2[n++] = (char)((char)(n2 & 31) << 6 | (char)(array[++i] & 63));
            }
            else if (i < array.length - 2) {
                array2[n++] = (char)((char)(n2 & 15) << 12 | (char)(array[++i] & 63) << 6 | (char)(array[++i] & 63));
            }
        }
        return new String(array2, 0, n);
    }
    
    /**
     * Button ids 0 and 1 open the achievements and statistics screens, passing this screen as the
     * parent to return to.
     */
    @Override
    protected void buttonPressed(final Button button) throws IOException {
        long l = ItemTabScreen.cipherKey ^ (0xbb6344978f22046bL ^ 0xbb637315c3eec0e2L);
        if (button.id == 0) {
            this.client.showScreen(new AchievementsScreen(this, this.client.player.getStats()));
        }
        if (button.id == 1) {
            this.client.showScreen(new StatisticsScreen(this, this.client.player.getStats()));
        }
    }
    
    /**
     * Draws the translated tab label at panel offset (8, 6) only for tabs that show a title.
     */
    @Override
    protected void drawForegroundLayer(final int mouseX, final int mouseY) {
        long l = ItemTabScreen.cipherKey ^ (0xf3002706f7933927L ^ 0xf30026048eacc40dL);
        final CreativeTab tab = CreativeTab.tabs[ItemTabScreen.selectedTabIndex];
        if (!tab.drawsTitle()) {
            return;
        }
        GlState.disableBlend();
        Fonts.main.drawString(Translator.format(tab.getLabelKey(), new Object[0]), 8.0, 6.0f, 4210752);
    }
    
    /**
     * Rebuilds results from scratch. It gathers the sub-items of every registered item that has a
     * tab, plus enchanted books for each enchantment with a type. It then keeps only stacks where
     * some tooltip line, with formatting stripped and lowercased, contains the lowercased query.
     */
    private void updateSearchResults() {
        final SectionGrid container = (SectionGrid)this.container;
        container.items.clear();
        final Iterator items = Item.registry.iterator();
        while (items.hasNext()) {
            final Item item = (Item)items.next();
            if (item != null && item.getTab() != null) {
                item.addSubItems(item, null, container.items);
            }
        }
        for (final Enchantment enchantment : Enchantment.all) {
            if (enchantment != null && enchantment.type != null) {
                Items.enchantedBook.addBooks(enchantment, container.items);
            }
        }
        final Iterator iterator = container.items.iterator();
        final String query = this.searchField.getText().toLowerCase();
        while (iterator.hasNext()) {
            final ItemStack stack = (ItemStack)iterator.next();
            boolean matches = false;
            final Iterator lines = stack.getTooltip(this.client.player, this.client.settings.advancedTooltips).iterator();
            while (lines.hasNext()) {
                if (TextFormat.stripFormatting((String)lines.next()).toLowerCase().contains(query)) {
                    matches = true;
                    break;
                }
            }
            if (!matches) {
                iterator.remove();
            }
        }
        // The list length has changed, so scrolling returns to the top.
        this.scrollPosition = 0.0f;
        container.scrollTo(0.0f);
    }
    
    /**
     * The scroll bar's hit box is 14 px wide and 112 px tall. A drag starts only on the frame the
     * button goes down inside it, and only when scrolling is possible; it lasts until release.
     */
    @Override
    public void drawScreen(final int mouseX, final int mouseY, final float partialTicks) {
        long l = ItemTabScreen.cipherKey ^ (0xdb2ebd9368457ea7L ^ 0xdb2ec3bf9afbe024L);
        final boolean buttonDown = Mouse.isButtonDown(0);
        final int left = this.left;
        final int top = this.top;
        final int barLeft = left + 175;
        final int barTop = top + 18;
        final int barRight = barLeft + 14;
        final int barBottom = barTop + 112;
        if (!this.wasClicking && buttonDown && mouseX >= barLeft && mouseY >= barTop && mouseX < barRight && mouseY < barBottom) {
            this.scrolling = this.canScroll();
        }
        if (!buttonDown) {
            this.scrolling = false;
        }
        this.wasClicking = buttonDown;
        if (this.scrolling) {
            // The knob's center follows the mouse over 112 - 15 = 97 px; with the mouse 56 px
            // below the track top, the position is (56 - 7.5) / 97 = 0.5.
            this.scrollPosition = (mouseY - barTop - 7.5f) / (barBottom - barTop - 15.0f);
            this.scrollPosition = MathUtil.clamp(this.scrollPosition, 0.0f, 1.0f);
            ((SectionGrid)this.container).scrollTo(this.scrollPosition);
        }
        // Slots and items are drawn by the superclass first, so the tab and trash tooltips appear
        // above them.
        super.drawScreen(mouseX, mouseY, partialTicks);
        for (final CreativeTab tab : CreativeTab.tabs) {
            if (this.drawTabTooltip(tab, mouseX, mouseY)) {
                break;
            }
        }
        // The trash tooltip shows only in the inventory tab, over the slot's 16x16 area.
        if (this.trashSlot != null && ItemTabScreen.selectedTabIndex == CreativeTab.inventory.getIndex() && this.isInRegion(this.trashSlot.x, this.trashSlot.y, 16, 16, mouseX, mouseY)) {
            this.drawHoverText(Translator.format(decryptSite3(29820, 0x4dbad193c9207a87L ^ 0x181e82fb256b9180L ^ l), new Object[0]), mouseX, mouseY);
        }
        GlState.color(1.0f, 1.0f, 1.0f, 1.0f);
        GlState.disableLighting();
    }
    
    /**
     * Releasing the left button (state 0) over a tab selects it and consumes the event; this
     * completes the press that mouseClicked swallowed.
     */
    @Override
    protected void mouseReleased(final int mouseX, final int mouseY, final int state) {
        long l = ItemTabScreen.cipherKey ^ (0x60560e47daafdc5dL ^ 0x605659a81165ec7eL);
        if (state == 0) {
            for (final CreativeTab tab : CreativeTab.tabs) {
                if (this.isOverTab(tab, mouseX - this.left, mouseY - this.top)) {
                    this.selectTab(tab);
                    return;
                }
            }
        }
        super.mouseReleased(mouseX, mouseY, state);
    }
    
    /**
     * Scrolling is possible only outside the inventory tab, on tabs with a scrollbar, and when the
     * grid holds more rows than it shows.
     */
    private boolean canScroll() {
        long l = ItemTabScreen.cipherKey ^ (0x4f8baa800ac39cbcL ^ 0x4f8b8e2ec82e0acfL);
        if (ItemTabScreen.selectedTabIndex == CreativeTab.inventory.getIndex() || !CreativeTab.tabs[ItemTabScreen.selectedTabIndex].hasScrollbar() || !((SectionGrid)this.container).hasMoreRows()) {
            return false;
        }
        return true;
    }
    
    /**
     * Outside the search tab, the chat key jumps to the search tab and is consumed there. Inside
     * it, a clear left pending by a slot click happens first. Hotbar keys are handled before the
     * field sees them, and each key the field accepts refreshes the results.
     */
    @Override
    protected void keyTyped(final char c, final int key) throws IOException {
        long l = ItemTabScreen.cipherKey ^ (0x9380302491ab74c1L ^ 0x9380113d2979e749L);
        if (ItemTabScreen.selectedTabIndex != CreativeTab.search.getIndex()) {
            if (KeyState.isDown(this.client.settings.chatKey)) {
                this.selectTab(CreativeTab.search);
                return;
            }
            super.keyTyped(c, key);
            return;
        }
        else {
            if (this.clearSearchPending) {
                this.clearSearchPending = false;
                this.searchField.setText("");
            }
            if (this.checkHotbarKey(key)) {
                return;
            }
            if (this.searchField.keyTyped(c, key)) {
                this.updateSearchResults();
                return;
            }
            super.keyTyped(c, key);
            return;
        }
    }
    
    @Override
    protected void slotClicked(final Slot slot, final int slotId, final int button, final int clickType) {
        long l = ItemTabScreen.cipherKey ^ (0x6799b52a310c3a0dL ^ 0x6799a58c45feecf9L);
        // FlowState.current() chooses between the two handling paths below. clearSearchPending is
        // set before either, so any slot click empties the search text on the next key typed.
        final String[] flow = FlowState.current();
        this.clearSearchPending = true;
        if (flow != null) {
            // Path taken while the flow guard hands out a value.
            final int tabIndex = (slot == this.trashSlot) ? clickType : ItemTabScreen.selectedTabIndex;
            if (tabIndex != CreativeTab.inventory.getIndex() && Objects.requireNonNull(slot).inventory == ItemTabScreen.trashInventory) {
                final PlayerInventory inventory = this.client.player.inventory;
                final ItemStack slotStack = slot.getStack();
                if (slotId == 2) {
                    slotStack.count = button;
                    this.client.player.dropItem(slotStack, true);
                    this.client.controller.dropItem(slotStack);
                    return;
                }
                inventory.setCarried(null);
            }
            this.container.clickSlot(slot.index, button, slotId, this.client.player);
            boolean first = true;
            for (int column = Container.getDragEvent(button); ; ++column) {
                if (first || column < 9) {
                    this.client.controller.setCreativeSlot(this.container.getSlot(45 + column).getStack(), 36 + column);
                }
                first = false;
            }
        }
        // Click mode 1 means a full stack, and slot id -999 with mode 0 is remapped to mode 4, the
        // throw handling below.
        final boolean fullStack = clickType == 1;
        final int action = (slotId == -999 && clickType == 0) ? 4 : clickType;
        // With no slot, outside the inventory tab and not in mode 5, the carried stack is thrown.
        // Button 0 throws all of it; button 1 splits off one item and clears the cursor once the
        // stack count reaches 0.
        if (slot == null && ItemTabScreen.selectedTabIndex != CreativeTab.inventory.getIndex() && action != 5) {
            final PlayerInventory inventory = this.client.player.inventory;
            if (inventory.getCarried() == null) {
                return;
            }
            if (button == 0) {
                this.client.player.dropItem(inventory.getCarried(), true);
                this.client.controller.dropItem(inventory.getCarried());
                inventory.setCarried(null);
            }
            if (button == 1) {
                final ItemStack single = inventory.getCarried().split(1);
                this.client.player.dropItem(single, true);
                this.client.controller.dropItem(single);
                if (inventory.getCarried().count == 0) {
                    inventory.setCarried(null);
                }
            }
            return;
        }
        // Mode 1 on the trash slot empties every slot of the player's container through the
        // controller.
        if (slot == this.trashSlot && fullStack) {
            for (int i = 0; i < this.client.player.inventoryContainer.getStacks().size(); ++i) {
                this.client.controller.setCreativeSlot(null, i);
            }
            return;
        }
        // In the inventory tab, the trash slot deletes the carried stack. Mode 4 throws one item
        // (button 0) or a full stack from a filled slot, or else the carried stack. Any other
        // click goes to the player's real container at the unwrapped index and is then broadcast
        // to sync.
        if (ItemTabScreen.selectedTabIndex == CreativeTab.inventory.getIndex()) {
            if (slot == this.trashSlot) {
                this.client.player.inventory.setCarried(null);
                return;
            }
            if (action == 4 && slot != null && slot.hasStack()) {
                final ItemStack taken = slot.take((button == 0) ? 1 : slot.getStack().getMaxCount());
                this.client.player.dropItem(taken, true);
                this.client.controller.dropItem(taken);
                return;
            }
            if (action == 4 && this.client.player.inventory.getCarried() != null) {
                this.client.player.dropItem(this.client.player.inventory.getCarried(), true);
                this.client.controller.dropItem(this.client.player.inventory.getCarried());
                this.client.player.inventory.setCarried(null);
                return;
            }
            final LocalPlayer player = this.client.player;
            player.inventoryContainer.clickSlot((slot == null) ? slotId : DelegatingSection.unwrap((DelegatingSection)slot).index, button, action, this.client.player);
            this.client.player.inventoryContainer.broadcastChanges();
            return;
        }
        // Slots backed by the shared static array never give up their items, only copies. Mode 2
        // puts a full copy into hotbar slot 0 to 8, mode 3 puts a full copy on an empty cursor,
        // and mode 4 throws a copy of one item or a full stack.
        if (action != 5 && Objects.requireNonNull(slot).inventory == ItemTabScreen.trashInventory) {
            final PlayerInventory inventory = this.client.player.inventory;
            ItemStack carried = inventory.getCarried();
            final ItemStack slotStack = slot.getStack();
            if (action == 2) {
                if (slotStack == null || button < 0) {
                    return;
                }
                if (button < 9) {
                    final ItemStack copy = slotStack.copy();
                    copy.count = copy.getMaxCount();
                    this.client.player.inventory.setStack(button, copy);
                    this.client.player.inventoryContainer.broadcastChanges();
                }
                return;
            }
            if (action == 3) {
                if (inventory.getCarried() != null || !slot.hasStack()) {
                    return;
                }
                final ItemStack copy = slot.getStack().copy();
                copy.count = copy.getMaxCount();
                inventory.setCarried(copy);
                return;
            }
            if (action == 4) {
                if (slotStack == null) {
                    return;
                }
                final ItemStack copy = slotStack.copy();
                copy.count = (button == 0) ? 1 : copy.getMaxCount();
                this.client.player.dropItem(copy, true);
                this.client.controller.dropItem(copy);
                return;
            }
            // Holding the same item, button 0 adds one up to the max (63 of 64 becomes 64, then
            // stays), or fills the stack in mode 1. Any other button removes one and clears the
            // cursor at a count of 1.
            if (carried != null && carried.isSameItem(slotStack)) {
                if (button == 0) {
                    if (fullStack) {
                        carried.count = carried.getMaxCount();
                        return;
                    }
                    if (carried.count >= carried.getMaxCount()) {
                        return;
                    }
                    carried.count += 1;
                    return;
                }
                if (carried.count <= 1) {
                    inventory.setCarried(null);
                    return;
                }
                carried.count -= 1;
                return;
            }
            // Empty-handed, the click picks up a copy of the slot's stack, raised to a full stack
            // in mode 1. Holding a different item, the carried stack is discarded.
            if (slotStack != null && carried == null) {
                inventory.setCarried(ItemStack.copyOf(slotStack));
                carried = inventory.getCarried();
                if (!fullStack) {
                    return;
                }
                carried.count = carried.getMaxCount();
                return;
            }
            inventory.setCarried(null);
            return;
        }
        final Container container = this.container;
        // Other slots get a normal container click; the changed stacks are then pushed to the
        // controller's creative slots.
        container.clickSlot((slot == null) ? slotId : slot.index, button, action, this.client.player);
        // Drag event 2 pushes all nine grid slots 45 to 53 to player slots 36 to 44.
        if (Container.getDragEvent(button) == 2) {
            for (int i = 0; i < 9; ++i) {
                this.client.controller.setCreativeSlot(this.container.getSlot(45 + i).getStack(), 36 + i);
            }
            return;
        }
        if (slot == null) {
            return;
        }
        final ItemStack stack = this.container.getSlot(slot.index).getStack();
        // The target id is counted back from the end of the slot list; with 54 slots, slot 50 maps
        // to 50 - 54 + 45 = 41.
        this.client.controller.setCreativeSlot(stack, slot.index - this.container.slots.size() + 9 + 36);
    }
    
    /**
     * The cast to T is erased, so any throwable, checked ones included, leaves unchanged; the
     * declared return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
    
    /**
     * Links call site 0 on first use by passing the bootstrap handle the lookup, a name and the
     * (int, long) to String type. A LinkageError is stored in the cell, so every later call throws
     * it again. The first invocation decrypts through linkConstant; later ones return the
     * constant.
     */
    private static String decryptSite0(final int i, final long l) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            LinkageCell linked;
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linked = LinkageCell.keep(0, null, linkageError);
            }
            cell = linked;
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }
    
    /**
     * Resolves the static bootstrap in this class once and caches it in cell 1; reflective
     * failures are stored as the matching LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            LinkageCell linked;
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(ItemTabScreen.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(ex));
            }
            catch (LinkageError linkageError) {
                linked = LinkageCell.keep(1, null, linkageError);
            }
            cell = linked;
        }
        return (MethodHandle)cell.get();
    }
    
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }
    
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }
    
    /**
     * Same lazy linking as decryptSite0, but for cell 2.
     */
    private static String decryptSite1(final int i, final long l) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            LinkageCell linked;
            try {
                linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linked = LinkageCell.keep(2, null, linkageError);
            }
            cell = linked;
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }
    
    /**
     * Resolves the static linkConstant target once and caches it in cell 3; reflective failures
     * are stored as the matching LinkageError.
     */
    private static MethodHandle linkConstantHandle() {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            LinkageCell linked;
            try {
                linked = LinkageCell.keep(3, MethodHandles.lookup().findStatic(ItemTabScreen.class, "", linkConstantType()), null);
            }
            catch (ReflectiveOperationException ex) {
                linked = LinkageCell.keep(3, null, LinkageCell.failure(ex));
            }
            catch (LinkageError linkageError) {
                linked = LinkageCell.keep(3, null, linkageError);
            }
            cell = linked;
        }
        return (MethodHandle)cell.get();
    }
    
    private static MethodType linkConstantType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class });
    }
    
    /**
     * Same lazy linking as decryptSite0, but for cell 4.
     */
    private static String decryptSite2(final int i, final long l) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            LinkageCell linked;
            try {
                linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linked = LinkageCell.keep(4, null, linkageError);
            }
            cell = linked;
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }
    
    /**
     * Same lazy linking as decryptSite0, but for cell 5.
     */
    private static String decryptSite3(final int i, final long l) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            LinkageCell linked;
            try {
                linked = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linked = LinkageCell.keep(5, null, linkageError);
            }
            cell = linked;
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }
    
    /**
     * One-time memo of a link result or its failure. Cells 0, 2, 4 and 5 hold call sites, cell 1
     * the bootstrap handle and cell 3 the linkConstant handle.
     */
    private static final class LinkageCell
    {
        static final AtomicReferenceArray<LinkageCell> cells;
        final Object value;
        final LinkageError error;
        
        static {
            cells = new AtomicReferenceArray<LinkageCell>(6);
        }
        
        LinkageCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static LinkageCell keep(final int index, final Object value, final LinkageError error) {
            // compareAndSet lets only the first result for an index stick; the stored cell is
            // returned, so racing threads all end up with the same value or error.
            LinkageCell.cells.compareAndSet(index, null, new LinkageCell(value, error));
            return LinkageCell.cells.get(index);
        }
        
        /**
         * A stored error is thrown on every call, so a failed link stays failed.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Runs the bootstrap and requires a CallSite whose target type equals the requested type
         * in array[2]. Errors pass through; other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Prefers a LinkageError cause when present; otherwise it maps access, method and field
         * lookup failures to their Error counterparts, with IncompatibleClassChangeError as the
         * default. The original cause is chained.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            IncompatibleClassChangeError err = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                err = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(ex.getMessage());
            }
            err.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return err;
        }
        
        /**
         * Same unchecked rethrow as the outer class's rethrow, used by the call-site methods.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
    }
}
