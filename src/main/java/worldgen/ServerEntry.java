/*
 * Draws one row of a multiplayer server list and handles clicks on it. On its first draw a row
 * marks its Entry model as checked and sends a ping to a shared daemon thread pool. updateStatus
 * writes the ping result or an error text back into the model, and later draws read that state to
 * choose a signal icon, hover texts and a status line. When the model's description changes, it is
 * decoded as base64 image data into a 64x64 dynamic texture and the server list is saved. Fixed
 * strings come from a DES-encrypted table built in the static initializer, fetched through
 * per-site method-handle call sites that keep each string after its first use.
 */
package worldgen;

import common.Bootstrap2;

import com.google.common.base.Charsets;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.base64.Base64;

import java.awt.image.BufferedImage;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import render.GlState;
import client.TextureLocation;
import client.GameClient;
import client.Fonts;
import client.GuiElement;
import model.Entry;
import client.MultiplayerScreen;
import client.DynamicTexture;
import game.TextFormat;
import client.Screen;
import javax.imageio.ImageIO;
import client.ListWidget;

/**
 * There is one instance per listed server. model, screen and util are fixed at construction, while
 * texture, lastLabel and lastSampleTime change as the row is drawn and clicked.
 */
public final class ServerEntry implements ListWidget.Entry {
    /**
     * Shared by every row. It has five core threads, created in the static initializer as daemon
     * threads so a pending ping does not keep the JVM running.
     */
    private static transient ThreadPoolExecutor executor;
    /**
     * Null until an icon image is loaded, unless the texture manager already held one under
     * labelText when the row was constructed.
     */
    private transient DynamicTexture texture;
    private transient GameClient util;
    /**
     * Maps a thread id to that thread's cipher, key factory and zero IV, so decrypt gives each
     * thread its own Cipher object.
     */
    private static transient Map threadCiphers;
    /**
     * The last description draw acted on. A different non-null description triggers loadTexture.
     */
    private transient String lastLabel;
    private transient TextureLocation labelText;
    /**
     * Every method derives its key from this by XOR with a constant, so string-table decryption
     * and all site$ results depend on it.
     */
    private static transient long seed;
    private transient Entry model;
    private transient MultiplayerScreen screen;
    /**
     * Fallback icon drawn while this row has no loaded texture.
     */
    private static transient TextureLocation titleText;
    /**
     * Texture bound for the play and move buttons drawn over the icon on a selected row or in
     * touchscreen mode.
     */
    private static transient TextureLocation subtitleText;
    /**
     * Decrypted strings by slot, filled lazily by decrypt. It has the same 16 slots as
     * encodedStrings.
     */
    private static transient String[] decodedCache;
    private static transient String[] encodedStrings;
    public static transient boolean abort;
    private static transient Logger log;
    /**
     * Time of the previous click, which handleMouse compares against to detect a double click.
     */
    private transient long lastSampleTime;
    
    /**
     * Runs on an executor thread, not the render thread. On failure, stamp becomes -1, which draw
     * maps to icon row 5 and an error hover text, and value holds a warning-prefixed message shown
     * in place of the description lines.
     */
    private final strictfp void updateStatus() {
        final long key = seed ^ (0xd247a3a4434be16cL ^ 0xd2479f5afda15872L);
        try {
            this.screen.getPinger().ping(this.model);
        }
        catch (UnknownHostException ex) {
            this.model.stamp = -1L;
            this.model.value = TextFormat.WARNING + site$3(-464608298 ^ -464596125, 0x296ca55956b745b1L ^ 0x1beda0612f1b9b8L ^ key);
        }
        catch (Exception ex) {
            this.model.stamp = -1L;
            this.model.value = TextFormat.WARNING + site$4(-1799951340 ^ -1799967125, 0x81bfacba78b2e826L ^ 0x8bdd8bf486a6a6e7L ^ key);
        }
    }
    
    /**
     * Called for a visible row on each frame. It starts the ping once, picks the signal sprite and
     * hover texts from revision and stamp, and draws the name, up to two wrapped value lines and a
     * right-aligned status. It then refreshes the icon when the description changes and overlays
     * the action buttons last.
     */
    @Override
    public strictfp void draw(final int slot, final int x, final int y, final int width, final int height, final int mouseX, final int mouseY, final boolean selected) {
        final long key = seed ^ (0x730a1b6cd3252dbcL ^ 0x730a6a55c7b055fdL);
        // checked guards the submission, so each model is pinged once. stamp -2 marks the pending
        // state that the animated branch below displays.
        if (!this.model.checked) {
            this.model.checked = true;
            this.model.stamp = -2L;
            this.model.value = "";
            this.model.tag = "";
            ServerEntry.executor.submit(this::updateStatus);
        }
        // Any revision other than 47 marks the row incompatible. Exactly one of clientNewer and
        // serverNewer is then 1, which selects the hover text.
        final int clientNewer = (this.model.revision > 47) ? 1 : 0;
        final int serverNewer = (this.model.revision < 47) ? 1 : 0;
        final int incompatible = (clientNewer != 0 || serverNewer != 0) ? 1 : 0;
        // Text starts 35 px right of x, leaving room for the 32 px icon plus a 3 px gap.
        Fonts.regular.drawString(this.model.primary, (double)(x + 32 + 3), (float)(y + 1), 16777215);
        // The wrap width is the row width minus the icon and a 2 px margin. At most two lines are
        // drawn, the first 12 px below the top and each next one a font line height lower.
        final List lines = this.util.fontRenderer.wrapLines(this.model.value, width - 32 - 2);
        for (int i = 0; i < Math.min(lines.size(), 2); ++i) {
            Fonts.regular.drawString((String)lines.get(i), (double)(x + 32 + 3), (float)(y + 12 + Fonts.regular.getLineHeight() * i), 8421504);
        }
        // An incompatible row shows the model's caption with a warning prefix instead of the tag.
        // Its measured width also sets the hover area for playerText.
        final String status = (incompatible != 0) ? (TextFormat.WARNING + this.model.caption) : this.model.tag;
        final double statusWidth = Fonts.regular.getWidth(status);
        // Right-aligned so the text ends 17 px before the right edge, clear of the 10 px signal
        // icon at width - 15.
        Fonts.regular.drawString(status, x + width - statusWidth - 15.0 - 2.0, y + 1, 8421504);
        int column = 0;
        String playerText = null;
        int row;
        String hoverText;
        if (incompatible != 0) {
            row = 5;
            hoverText = (clientNewer != 0) ? site$5(-556786464 ^ -556781179, 0x5107efb4dc9f06ecL ^ 0xafaf2684ddde662L ^ key) : site$6(-1834745079 ^ -1834739948, 0xe089baed23894ffL ^ 0x29d2f49f67bfcd0bL ^ key);
            playerText = this.model.extra;
        }
        else if (this.model.checked && this.model.stamp != -2L) {
            // signal strength row from the ping time
            if (this.model.stamp < 0L) {
                // A negative stamp (failed ping) uses row 5. Otherwise the thresholds bucket
                // stamp; for example, stamp 200 fails < 150 and passes < 300, giving row 1.
                row = 5;
            }
            else if (this.model.stamp < 150L) {
                row = 0;
            }
            else if (this.model.stamp < 300L) {
                row = 1;
            }
            else if (this.model.stamp < 600L) {
                row = 2;
            }
            else if (this.model.stamp < 1000L) {
                row = 3;
            }
            else {
                row = 4;
            }
            // playerText is only offered after a successful ping.
            if (this.model.stamp < 0L) {
                hoverText = site$7(-1021145758 ^ -1021119182, 0xbd66ea5e2678edecL ^ 0x8d792ce65a8ed856L ^ key);
            }
            else {
                hoverText = new StringBuilder(String.valueOf(this.model.stamp)).append(site$8(-1778944511 ^ -1778948505, 0x534ee16ff243bb4bL ^ 0x72a0bcb2da72e6cfL ^ key)).toString();
                playerText = this.model.extra;
            }
        }
        else {
            // animated bars while the ping is pending
            column = 1;
            // & binds looser than +, so this computes (time / 100 + 2 * slot) mod 8. It steps
            // every 100 ms, with neighbouring rows two frames apart. For time 1200 and slot 1: 12
            // + 2 = 14, and 14 & 7 = 6, which folds to 8 - 6 = 2.
            row = (int)(GameClient.getSystemTime() / 100L + slot * 2 & 7L);
            // Folding 5..7 to 3..1 turns the 0..7 counter into the bounce 0,1,2,3,4,3,2,1.
            if (row > 4) {
                row = 8 - row;
            }
            hoverText = site$9(888795910 ^ 888777052, 0xf397dd0270beb12fL ^ 0x84516c153e3e2698L ^ key);
        }
        GlState.color(1.0f, 1.0f, 1.0f, 1.0f);
        this.util.getTextureManager().bind(GuiElement.ICONS);
        // Picks a sprite cell in the 256x256 icons sheet. u = column * 10 chooses static (0) or
        // animated (1) bars, and v = 176 + row * 8, so row 1 gives v = 184.
        GuiElement.drawTexturedRect(x + width - 15, y, column * 10, 176 + row * 8, 10.0f, 8.0f, 256.0f, 256.0f);
        // Comparing with lastLabel makes the decode and save run once per new description rather
        // than on every frame.
        if (this.model.getDescription() != null && !this.model.getDescription().equals(this.lastLabel)) {
            this.lastLabel = this.model.getDescription();
            this.loadTexture();
            // Saved after the load attempt. If loadTexture rejected the image, it has already
            // cleared the description.
            this.screen.getServerList().save();
        }
        // texture stays null until an image loads, so rows without a valid image draw titleText.
        if (this.texture != null) {
            this.drawIcon(x, y, this.labelText);
        }
        else {
            this.drawIcon(x, y, ServerEntry.titleText);
        }
        final int relX = mouseX - x;
        final int relY = mouseY - y;
        // Hover box for the signal icon: relX from width - 15 to width - 5 and relY 0..8, matching
        // the 10x8 sprite drawn above.
        if (relX >= width - 15 && relX <= width - 5 && relY >= 0 && relY <= 8) {
            this.screen.setHoverText(hoverText);
        }
        else if (relX >= width - statusWidth - 15.0 - 2.0 && relX <= width - 15 - 2 && relY >= 0 && relY <= 8) {
            this.screen.setHoverText(playerText);
        }
        // Action buttons appear only on the selected row, or on every row in touchscreen mode.
        if (!this.util.settings.touchscreen && !selected) {
            return;
        }
        this.util.getTextureManager().bind(ServerEntry.subtitleText);
        // Translucent fill over the 32x32 icon area, used as the button backdrop.
        GuiElement.fillRect(x, y, x + 32, y + 32, 0xA0909090);
        GlState.color(1.0f, 1.0f, 1.0f, 1.0f);
        final int buttonX = mouseX - x;
        final int buttonY = mouseY - y;
        // The play button covers the right half of the icon (16 < relX < 32). Hovering it switches
        // to the sprite at v = 32.
        if (this.isEnabled()) {
            if (buttonX < 32 && buttonX > 16) {
                GuiElement.drawTexturedRect(x, y, 0.0f, 32.0f, 32.0f, 32.0f, 256.0f, 256.0f);
            }
            else {
                GuiElement.drawTexturedRect(x, y, 0.0f, 0.0f, 32.0f, 32.0f, 256.0f, 256.0f);
            }
        }
        // Move up and move down split the left half at relY 16. A pointer exactly on 16 highlights
        // neither one.
        if (this.screen.canMoveUp(this, slot)) {
            if (buttonX < 16 && buttonY < 16) {
                GuiElement.drawTexturedRect(x, y, 96.0f, 32.0f, 32.0f, 32.0f, 256.0f, 256.0f);
            }
            else {
                GuiElement.drawTexturedRect(x, y, 96.0f, 0.0f, 32.0f, 32.0f, 256.0f, 256.0f);
            }
        }
        if (this.screen.canMoveDown(this, slot)) {
            if (buttonX < 16 && buttonY > 16) {
                GuiElement.drawTexturedRect(x, y, 64.0f, 32.0f, 32.0f, 32.0f, 256.0f, 256.0f);
            }
            else {
                GuiElement.drawTexturedRect(x, y, 64.0f, 0.0f, 32.0f, 32.0f, 256.0f, 256.0f);
            }
        }
    }
    
    @Override
    public strictfp void mouseReleased(final int slot, final int x, final int y, final int button, final int relX, final int relY) {
    }
    
    /**
     * Draws the whole 32x32 texture at the row's left edge. Blending is on only for this call, so
     * transparent icon pixels let the list show through.
     */
    protected strictfp void drawIcon(final int x, final int y, final TextureLocation location) {
        this.util.getTextureManager().bind(location);
        GlState.enableBlend();
        GuiElement.drawTexturedRect(x, y, 0.0f, 0.0f, 32.0f, 32.0f, 32.0f, 32.0f);
        GlState.disableBlend();
    }
    
    /**
     * Builds labelText from model.secondary framed by two table strings, then takes whatever
     * texture is already registered under that location. A row rebuilt for the same server
     * therefore starts with its icon already loaded.
     */
    public ServerEntry(final MultiplayerScreen screen, final Entry model) {
        final long key = seed ^ (0xe126bcd4be6af1c3L ^ 0xe126ac315eb828cdL);
        this.screen = screen;
        this.model = model;
        this.util = GameClient.getInstance();
        this.labelText = new TextureLocation(new StringBuilder(site$11(641168255 ^ 641154400, 0x6ac978abce428aeL ^ 0xc37449a288e8a19L ^ key)).append(model.secondary).append(site$10(278025397 ^ 278030157, 0x9e5b7a095fb4ae1fL ^ 0xffac2e4ee42c714eL ^ key)).toString());
        this.texture = (DynamicTexture)this.util.getTextureManager().getTexture(this.labelText);
    }
    
    @Override
    public strictfp boolean handleMouse(final int slot, final int mouseX, final int mouseY, final int button, final int relX, final int relY) {
        if (relX <= 32) {
            if (relX < 32 && relX > 16 && this.isEnabled()) {
                // Selects this slot first so that connectToSelected acts on this row.
                this.screen.selectServer(slot);
                this.screen.connectToSelected();
                return true;
            }
            if (relX < 16 && relY < 16 && this.screen.canMoveUp(this, slot)) {
                // The shift state is passed through for the screen to interpret.
                this.screen.moveUp(this, slot, Screen.isShiftDown());
                return true;
            }
            if (relX < 16 && relY > 16 && this.screen.canMoveDown(this, slot)) {
                this.screen.moveDown(this, slot, Screen.isShiftDown());
                return true;
            }
        }
        // Any click that no button consumed selects the row.
        this.screen.selectServer(slot);
        // a second click within 250 ms joins the server
        if (GameClient.getSystemTime() - this.lastSampleTime < 250L) {
            this.screen.connectToSelected();
        }
        // Updated after the check, so the comparison uses the previous click. For example, clicks
        // at 1000 and 1180 differ by 180 and join, while clicks at 1000 and 1300 only select.
        this.lastSampleTime = GameClient.getSystemTime();
        return false;
    }
    
    /**
     * Finds a table slot from index and key, decrypts that entry on first request and caches it,
     * so later calls for the same slot return the same String. Any failure, checked or not, is
     * rethrown unchanged through rethrow$.
     */
    private static final strictfp String decrypt(final int index, final long key) {
        try {
            // Only the low 15 bits of key enter the slot number, XORed with index and a constant.
            // The result has to land in 0..15 to index the arrays.
            final int slot = index ^ (int)(key & 0x7FFFL) ^ (-1629131062 ^ -1629129698);
            if (ServerEntry.decodedCache[slot] == null) {
                Object[] array;
                try {
                    // Each thread builds its cipher, key factory and IV once and reuses them on
                    // later calls.
                    final Long id = Thread.currentThread().getId();
                    array = (Object[])ServerEntry.threadCiphers.get(id);
                    if (array == null) {
                        array = new Object[3];
                        array[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        array[1] = SecretKeyFactory.getInstance("DES");
                        // A zero IV, the same as the one used in the static initializer.
                        array[2] = new IvParameterSpec(new byte[8]);
                        ServerEntry.threadCiphers.put(id, array);
                    }
                }
                catch (Exception ex) {
                    throw new RuntimeException(" /trolmoment4925", ex);
                }
                // The key bytes are key in big-endian order. For example, key 0x0102030405060708
                // gives bytes 01 02 03 04 05 06 07 08 for the DESKeySpec.
                final byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)(key >>> 56);
                for (int i = 1; i < 8; ++i) {
                    keyBytes[i] = (byte)(key << i * 8 >>> 56);
                }
                final DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
                final SecretKey generateSecret = ((SecretKeyFactory)array[1]).generateSecret(desKeySpec);
                ((Cipher)array[0]).init(2, generateSecret, (IvParameterSpec)array[2]);
                // ISO-8859-1 maps each char 0..255 to a single byte, so the stored string turns
                // back into its exact ciphertext bytes.
                final byte[] bytes = ServerEntry.encodedStrings[slot].getBytes("ISO-8859-1");
                ServerEntry.decodedCache[slot] = decodeBytes(((Cipher)array[0]).doFinal(bytes));
            }
            return ServerEntry.decodedCache[slot];
        }
        catch (Throwable t) {
            throw rethrow$(t);
        }
    }
    
    @Override
    public strictfp void updatePosition(final int slot, final int x, final int y) {
    }
    
    /**
     * Rebuilds the icon from the model's description, read as base64 image data. A null
     * description deletes the texture from the manager and drops the reference, so draw falls back
     * to titleText. Data that does not read as a 64x64 image is logged with the server's primary
     * and secondary fields, and the description is cleared.
     */
    private final strictfp void loadTexture() {
        final long key = seed ^ (0x5305f6f338267ddfL ^ 0x5305d1e2511c0c3aL);
        if (this.model.getDescription() == null) {
            this.util.getTextureManager().delete(this.labelText);
            this.texture = null;
            return;
        }
        // Both buffers are released in the finally block, on success and failure alike.
        final ByteBuf copiedBuffer = Unpooled.copiedBuffer((CharSequence)this.model.getDescription(), Charsets.UTF_8);
        final ByteBuf decode = Base64.decode(copiedBuffer);
        BufferedImage image;
        try {
            // ImageIO.read returns null when no reader accepts the data. The exception from
            // getWidth on null then reaches the same catch as a wrong size.
            image = ImageIO.read(new ByteBufInputStream(decode));
            Validate.validState(image.getWidth() == 64, site$12(1317892966 ^ 1317872500, 0x206498c0152aa643L ^ 0x43d09a1a32cbb21bL ^ key), new Object[0]);
            Validate.validState(image.getHeight() == 64, site$13(249155742 ^ 249161961, 0x637c8dc0da99b059L ^ 0x77ec189d65d64c66L ^ key), new Object[0]);
        }
        catch (Throwable ex) {
            ServerEntry.log.error(site$15(1083345014 ^ 1083350405, 0xda25f1e075c2ff3fL ^ 0x8db2c71520e9ae80L ^ key) + this.model.primary + site$14(2112038914 ^ 2112033707, 0x5b2aa38174db451aL ^ 0x41e1c4904d04baf8L ^ key) + this.model.secondary + ")", ex);
            // Clearing the description stops draw from retrying this image on every frame.
            this.model.setDescription((String)null);
            return;
        }
        finally {
            copiedBuffer.release();
            decode.release();
        }
        // The texture is created and registered under labelText only once. Later images reuse its
        // pixel array.
        if (this.texture == null) {
            this.texture = new DynamicTexture(image.getWidth(), image.getHeight());
            this.util.getTextureManager().load(this.labelText, this.texture);
        }
        // Copies ARGB pixels into the texture's array with a scan width equal to the image width,
        // then uploads them. The sizes match because the texture was created from a 64x64 image.
        image.getRGB(0, 0, image.getWidth(), image.getHeight(), this.texture.getPixels(), 0, image.getWidth());
        this.texture.upload();
    }
    
    /**
     * Always true, so the play button is always drawn and clickable.
     */
    private strictfp boolean isEnabled() {
        return true;
    }
    
    /**
     * Decodes the 1-, 2- and 3-byte UTF-8 forms. Bytes below 0xC0 map straight to chars, so ASCII
     * passes through unchanged. A lead byte 0xC0..0xDF takes one more byte: C3 A9 gives (0x03 <<
     * 6) | 0x29 = 0xE9. A lead of 0xE0 or above takes two more: E2 82 AC gives 0x20AC. A
     * three-byte lead among the last two bytes is dropped. count tracks chars written, so the
     * result can be shorter than the input.
     */
    private static final strictfp String decodeBytes(final byte[] bytes) {
        int count = 0;
        final int length = bytes.length;
        final char[] chars = new char[length];
        for (int i = 0; i < length; ++i) {
            final int value;
            if ((value = (255 & bytes[i])) < 192) {
                chars[count++] = (char)value;
            }
            else if (value < 224) {
                chars[count++] = (char)((value & 0x1F) << 6 | (bytes[++i] & 0x3F));
            }
            else if (i < length - 2) {
                chars[count++] = (char)((value & 0xF) << 12 | (bytes[++i] & 0x3F) << 6 | (bytes[++i] & 0x3F));
            }
        }
        return new String(chars, 0, count);
    }
    
    /**
     * Bootstrap used by every site$ method. It returns a MutableCallSite of the requested type
     * whose first target packs the call's arguments into an Object[] and prepends the lookup, the
     * site itself and the name. That target is the handle from handle$1, whose type matches
     * bootstrapString, so the first call can replace the site's target.
     */
    private static final strictfp CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String s, final MethodType type) {
        final MutableCallSite mutableCallSite = new MutableCallSite(type);
        try {
            // asCollector gathers the trailing (int, long) arguments into one Object[].
            // explicitCastArguments adapts the Object return to the site's String return.
            final MethodHandle asCollector = handle$1().asCollector(Object[].class, type.parameterCount());
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(asCollector, 0, new Object[] { lookup, mutableCallSite, s }), type));
        }
        catch (Exception ex) {
            throw new RuntimeException(" /trolmoment4925 : " + s + " : " + type.toString(), ex);
        }
        return mutableCallSite;
    }
    
    /**
     * Returns the same Entry object this row reads and updates.
     */
    public strictfp Entry getModel() {
        return this.model;
    }
    
    static {
        // The order matters. seed comes first because every key is derived from it, then the
        // string table, then the fields set through site$ calls, which read that table.
        ServerEntry.seed = Bootstrap2.combine(0xad6ce43a953c6b28L ^ 0xf33a1af35fae731eL, 0xf67b2906e2b56278L ^ 0x35258c24af3f9071L, MethodHandles.lookup().lookupClass()).update(0x22cfe3a7654fcb8aL ^ 0x22cf3d9da3683eebL);
        try {
            final long key = ServerEntry.seed ^ (0x4f29b8ec0a05b27cL ^ 0x4f298e2aa8cc1ddcL);
            // Starts empty. decrypt adds one entry per calling thread.
            ServerEntry.threadCiphers = new HashMap(13);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int mode = 2;
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Room for 16 entries, the size of decodedCache.
            final String[] strings = new String[16];
            int count = 0;
            String packed = "";
            int length = packed.length();
            // Length of the first entry of the first chunk. Lengths of later entries are read from
            // the data.
            int size = 40;
            int pos = -1;
            // the strings come in two packed chunks, each entry preceded by its length
            boolean lastChunk = false;
            while (true) {
                ++pos;
                final String part = packed.substring(pos, pos + size);
                // intern makes equal strings share one instance.
                strings[count++] = decodeBytes(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                // After an entry, pos points at the char holding the next entry's length, if there
                // is one. The ++pos at the top of the loop then steps past it.
                if ((pos += size) < length) {
                    size = packed.charAt(pos);
                    continue;
                }
                // When the first chunk ends, the loop restarts on the second chunk with a first
                // entry of 24 chars. When that chunk ends, the loop stops.
                if (lastChunk) {
                    break;
                }
                packed = "";
                length = packed.length();
                size = 24;
                pos = -1;
                lastChunk = true;
            }
            // These entries are already the output of this first decryption. decrypt applies a
            // second decryption with a per-call key when each one is requested.
            ServerEntry.encodedStrings = strings;
            ServerEntry.decodedCache = new String[16];
            ServerEntry.log = LogManager.getLogger();
            // Thread names use a format string from the table. Daemon threads let the JVM exit
            // with pings still pending.
            ServerEntry.executor = new ScheduledThreadPoolExecutor(5, new ThreadFactoryBuilder().setNameFormat(site$0(-2030470360 ^ -2030473480, 0x18598f46f62b2e80L ^ 0x71561b57e4aca151L ^ key)).setDaemon(true).build());
            ServerEntry.titleText = new TextureLocation(site$1(1878491048 ^ 1878485362, 0x619423da574c1edaL ^ 0x15ff1c104adf9205L ^ key));
            ServerEntry.subtitleText = new TextureLocation(site$2(910124691 ^ 910129929, 0xb5d05227f17b9fcaL ^ 0x95188c1d2d3a1854L ^ key));
        }
        catch (Throwable t) {
            // Rethrows the original throwable unchanged. An exception escaping the static
            // initializer leaves the class unusable.
            throw rethrow$(t);
        }
    }
    
    /**
     * Lazily resolves the bootstrap handle shared by all site$ methods and caches it in cell 1. A
     * lookup failure is stored as a LinkageError, so every later call throws that same error
     * instead of retrying.
     */
    private static MethodHandle handle$0() {
        CallSiteLinkage keep;
        if ((keep = ServerEntry.CallSiteLinkage.cells.get(1)) == null) {
            try {
                keep = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ServerEntry.class, "", type$0()), null);
            }
            catch (ReflectiveOperationException ex) {
                keep = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                keep = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)keep.get();
    }
    
    private static MethodType type$0() {
        // (Lookup, String, MethodType) -> CallSite, the shape that bootstrapCallSite has.
        return MethodType.methodType((Class)CallSite.class, (Class[])new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }
    
    /**
     * The same caching pattern, in cell 17, for the handle that bootstrapCallSite installs as each
     * site's first target.
     */
    private static MethodHandle handle$1() {
        final int n = 17;
        final AtomicReferenceArray cells = ServerEntry.CallSiteLinkage.cells;
        CallSiteLinkage keep;
        if ((keep = (CallSiteLinkage)cells.get(n)) == null) {
            try {
                keep = CallSiteLinkage.keep(n, MethodHandles.lookup().findStatic(ServerEntry.class, "", type$2()), null);
            }
            catch (ReflectiveOperationException ex) {
                keep = CallSiteLinkage.keep(n, null, CallSiteLinkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                keep = CallSiteLinkage.keep(n, null, linkageError);
            }
        }
        return (MethodHandle)keep.get();
    }
    
    private static MethodType type$2() {
        // (Lookup, MutableCallSite, String, Object[]) -> Object, the shape of bootstrapString.
        return MethodType.methodType((Class)Object.class, (Class[])new Class[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class });
    }
    
    /**
     * Runs on a site's first call only. array holds the int and long passed to that site$ method.
     * It decrypts the string, then sets the site's target to a constant handle that ignores both
     * arguments, so later calls return the cached String without calling decrypt.
     */
    private static final strictfp Object bootstrapString(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        final String decrypt = decrypt((int)array[0], (long)array[1]);
        final MethodHandle handle = MethodHandles.constant(String.class, decrypt);
        mutableCallSite.setTarget(MethodHandles.dropArguments(handle, 0, new Class[] { int.class, long.class }));
        return decrypt;
    }
    
    private static final strictfp Throwable wrapException(final Throwable t) {
        return t;
    }
    
    /**
     * Throws t unchanged, checked exceptions included, without declaring them, because T is
     * inferred as an unchecked type at the call. The return type only lets callers write throw
     * rethrow$(t).
     */
    private static <T extends Throwable> RuntimeException rethrow$(final Throwable t) throws T {
        throw (T)t;
    }
    
    /**
     * Each site$ method owns one cell. On first use it builds a call site of type (int, long) ->
     * String through handle$0 and stores it, or stores the LinkageError if building fails. Each
     * call then invokes the site's current target with n and n2. decrypt derives the slot from n
     * and the low bits of n2, and uses all of n2 as the key.
     */
    private static String site$0(final int n, final long n2) {
        CallSiteLinkage keep;
        if ((keep = ServerEntry.CallSiteLinkage.cells.get(0)) == null) {
            try {
                keep = CallSiteLinkage.keep(0, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            }
            catch (LinkageError linkageError) {
                keep = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs exactly (int, long) -> String, which CallSiteLinkage.site has
            // checked. The first call links through bootstrapString, and later calls reach the
            // constant target.
            return (String)((CallSite)keep.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            // pass rethrows anything unchanged, including checked exceptions.
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * Same pattern as site$0, using cell 2, because cell 1 belongs to handle$0.
     */
    private static String site$1(final int n, final long n2) {
        CallSiteLinkage keep;
        if ((keep = ServerEntry.CallSiteLinkage.cells.get(2)) == null) {
            try {
                keep = CallSiteLinkage.keep(2, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            }
            catch (LinkageError linkageError) {
                keep = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)keep.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String site$2(final int n, final long n2) {
        CallSiteLinkage keep;
        if ((keep = ServerEntry.CallSiteLinkage.cells.get(3)) == null) {
            try {
                keep = CallSiteLinkage.keep(3, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            }
            catch (LinkageError linkageError) {
                keep = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)keep.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String site$3(final int n, final long n2) {
        CallSiteLinkage keep;
        if ((keep = ServerEntry.CallSiteLinkage.cells.get(4)) == null) {
            try {
                keep = CallSiteLinkage.keep(4, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            }
            catch (LinkageError linkageError) {
                keep = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)keep.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * The type of every site$ call site: (int, long) -> String.
     */
    private static MethodType type$1() {
        return MethodType.methodType((Class)String.class, (Class[])new Class[] { Integer.TYPE, Long.TYPE });
    }
    
    /**
     * Same pattern as site$0, using cell 5.
     */
    private static String site$4(final int n, final long n2) {
        CallSiteLinkage keep;
        if ((keep = ServerEntry.CallSiteLinkage.cells.get(5)) == null) {
            try {
                keep = CallSiteLinkage.keep(5, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            }
            catch (LinkageError linkageError) {
                keep = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)keep.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String site$5(final int n, final long n2) {
        CallSiteLinkage keep;
        if ((keep = ServerEntry.CallSiteLinkage.cells.get(6)) == null) {
            try {
                keep = CallSiteLinkage.keep(6, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            }
            catch (LinkageError linkageError) {
                keep = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)keep.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String site$6(final int n, final long n2) {
        CallSiteLinkage keep;
        if ((keep = ServerEntry.CallSiteLinkage.cells.get(7)) == null) {
            try {
                keep = CallSiteLinkage.keep(7, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            }
            catch (LinkageError linkageError) {
                keep = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)keep.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * Same pattern as site$0, using cell 8.
     */
    private static String site$7(final int n, final long n2) {
        CallSiteLinkage keep;
        if ((keep = ServerEntry.CallSiteLinkage.cells.get(8)) == null) {
            try {
                keep = CallSiteLinkage.keep(8, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            }
            catch (LinkageError linkageError) {
                keep = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)keep.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String site$8(final int n, final long n2) {
        CallSiteLinkage keep;
        if ((keep = ServerEntry.CallSiteLinkage.cells.get(9)) == null) {
            try {
                keep = CallSiteLinkage.keep(9, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            }
            catch (LinkageError linkageError) {
                keep = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)keep.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String site$9(final int n, final long n2) {
        CallSiteLinkage keep;
        if ((keep = ServerEntry.CallSiteLinkage.cells.get(10)) == null) {
            try {
                keep = CallSiteLinkage.keep(10, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            }
            catch (LinkageError linkageError) {
                keep = CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)keep.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * Same pattern as site$0, using cell 11.
     */
    private static String site$10(final int n, final long n2) {
        CallSiteLinkage keep;
        if ((keep = ServerEntry.CallSiteLinkage.cells.get(11)) == null) {
            try {
                keep = CallSiteLinkage.keep(11, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            }
            catch (LinkageError linkageError) {
                keep = CallSiteLinkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)keep.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String site$11(final int n, final long n2) {
        CallSiteLinkage keep;
        if ((keep = ServerEntry.CallSiteLinkage.cells.get(12)) == null) {
            try {
                keep = CallSiteLinkage.keep(12, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            }
            catch (LinkageError linkageError) {
                keep = CallSiteLinkage.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)keep.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String site$12(final int n, final long n2) {
        CallSiteLinkage keep;
        if ((keep = ServerEntry.CallSiteLinkage.cells.get(13)) == null) {
            try {
                keep = CallSiteLinkage.keep(13, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            }
            catch (LinkageError linkageError) {
                keep = CallSiteLinkage.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)keep.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * Same pattern as site$0, using cell 14.
     */
    private static String site$13(final int n, final long n2) {
        CallSiteLinkage keep;
        if ((keep = ServerEntry.CallSiteLinkage.cells.get(14)) == null) {
            try {
                keep = CallSiteLinkage.keep(14, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            }
            catch (LinkageError linkageError) {
                keep = CallSiteLinkage.keep(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)keep.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String site$14(final int n, final long n2) {
        CallSiteLinkage keep;
        if ((keep = ServerEntry.CallSiteLinkage.cells.get(15)) == null) {
            try {
                keep = CallSiteLinkage.keep(15, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            }
            catch (LinkageError linkageError) {
                keep = CallSiteLinkage.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)keep.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * Same pattern as site$0, using cell 16, the last site cell.
     */
    private static String site$15(final int n, final long n2) {
        CallSiteLinkage keep;
        if ((keep = ServerEntry.CallSiteLinkage.cells.get(16)) == null) {
            try {
                keep = CallSiteLinkage.keep(16, CallSiteLinkage.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            }
            catch (LinkageError linkageError) {
                keep = CallSiteLinkage.keep(16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)keep.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    /**
     * Write-once holder for a resolved handle or call site, or for the LinkageError raised while
     * resolving it.
     */
    private static final class CallSiteLinkage
    {
        /**
         * 18 cells: 0 and 2..16 for site$0..site$15, 1 for handle$0, and 17 for handle$1.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet from null lets the first thread to finish win. A losing thread gets the
         * winner's entry back, so all threads share one result per cell.
         */
        static CallSiteLinkage keep(final int n, final Object o, final LinkageError linkageError) {
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(o, linkageError));
            return CallSiteLinkage.cells.get(n);
        }
        
        /**
         * A stored failure is rethrown on each access, as the same error instance every time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Invokes a bootstrap handle with (lookup, name, type) and checks that the result is a
         * CallSite whose target type equals the requested type in array[2]. Errors pass through
         * unchanged, and any other throwable is wrapped in BootstrapMethodError.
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
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Maps a reflective exception to a LinkageError. If its cause already is one, that cause
         * is returned. Otherwise it builds IllegalAccessError, NoSuchMethodError or
         * NoSuchFieldError by exception type, or IncompatibleClassChangeError for the rest, with
         * ex's cause, or ex itself, as the new error's cause.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            Object o = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                o = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                o = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                o = new NoSuchFieldError(ex.getMessage());
            }
            ((LinkageError)o).initCause((ex.getCause() != null) ? ex.getCause() : ex);
            return (LinkageError)o;
        }
        
        /**
         * The same unchecked rethrow as rethrow$, used by the site$ methods.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
        
        static {
            cells = new AtomicReferenceArray<CallSiteLinkage>(18);
        }
    }
}
