/*
 * Draws the in-game player list: a panel of player rows, each with an optional face icon, name,
 * score and latency icon, framed by optional header and footer text. renderTabList sorts the
 * network handler's player entries with an Ordering built over ProfileComparator and sizes the
 * columns from the widest name and score. It then draws the header, the rows and the footer in
 * that order, calling displayName, drawTooltip and drawEntryBackground for each row. The setters
 * store the two text blocks and the enabled flag, whose switch-on time drawTooltip compares with
 * each entry's render state to restart its score animation. A static initializer builds the
 * ordering and a decrypted string table that siteDecrypt and the call-site helpers serve lazily.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Ordering;
import com.mojang.authlib.GameProfile;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.Player;
import __.MathUtil;
import game.TextComponent;
import game.PlayerModelPart;
import game.GameMode;
import game.Scoreboard;
import game.Scoreboard.DisplayMode;
import game.Scoreboard.Objective;
import game.TextFormat;
import render.GlState;

public final class TabListRenderer extends GuiElement {
   
   // per-thread cipher, key factory and IV used to decrypt string constants
   private static transient Map cipherCache;
   /**
    * Header text drawn above the rows when non-null; clearTooltips resets it.
    */
   private transient TextComponent firstTooltip;
   /**
    * Footer text drawn below the rows when non-null; clearTooltips resets it.
    */
   private transient TextComponent secondTooltip;
   private transient GameClient context;
   private transient IngameGui options;
   /**
    * Client time recorded when setEnabled turns the list from off to on. drawTooltip copies it
    * into each entry's render state, so a mismatch marks the first draw since the list was opened.
    */
   private transient long lastToggleTime;
   private transient boolean enabled;
   /**
    * Four entries produced by the static initializer's first decryption pass; siteDecrypt decrypts
    * one entry again with its own key.
    */
   private static transient String[] encryptedStrings;
   /**
    * Plaintext results filled lazily by siteDecrypt, one slot per table entry; a non-null slot is
    * returned without decrypting again.
    */
   private static transient String[] stringCache;
   /**
    * Guava Ordering over ProfileComparator, built in the static initializer and shared by
    * sortedPlayerNames and renderTabList.
    */
   private static transient Ordering ordering;
   /**
    * Seed for every locally derived key; each method XORs it with its own constant.
    */
   private static transient long decryptKey = Bootstrap2.combine(0x3025af11e12f6a18L ^ 0x1626cedba1f6c44L, 0x250a59913368e0eeL ^ 0xba688a3525c219b6L, MethodHandles.lookup().lookupClass()).update(0xab21d8921a13dd45L ^ 0xab217352ebb0abccL);
   
   static public transient boolean tamperFlag;
   
   private static final strictfp FlowException wrapException(final FlowException cause) {
      return cause;
   }
    /**
     * The options object supplies the delay that drawTooltip uses for the score animation.
     */
    public TabListRenderer(final GameClient gameContext, final IngameGui renderOptions) {
        super();
        this.context = gameContext;
        this.options = renderOptions;
    }
    
    public strictfp void setEnabled(final boolean b) {
        final long l = TabListRenderer.decryptKey ^ (0xda79f85c8041b363L ^ 0xda79d37c83e02ec3L);
        // Only an off-to-on transition records the time, so repeated setEnabled(true) calls keep
        // the first opening time.
        if (b && !this.enabled) {
            this.lastToggleTime = GameClient.time();
        }
        this.enabled = b;
    }
    
    public strictfp void setFirstTooltip(final TextComponent firstTooltip) {
        this.firstTooltip = firstTooltip;
    }
    
    public strictfp void setSecondTooltip(final TextComponent secondTooltip) {
        this.secondTooltip = secondTooltip;
    }
    
    public strictfp void clearTooltips() {
        this.firstTooltip = null;
        this.secondTooltip = null;
    }
    
    /**
     * Maps each non-null entry, in tab-list order, to the world's lookup by profile name; null
     * entries are skipped and the order is kept.
     */
    public static final strictfp List sortedPlayerNames() {
        final List sortedCopy = TabListRenderer.ordering.sortedCopy(GameClient.instance.getNetHandler().getPlayerInfoMap());
        final ArrayList list = new ArrayList();
        final Iterator<PlayerInfo> iterator = sortedCopy.iterator();
        while (iterator.hasNext()) {
            final PlayerInfo entry = iterator.next();
            if (entry != null) {
                list.add(GameClient.instance.world.getPlayerByName(entry.getProfile().getName()));
            }
        }
        return list;
    }
    
    public strictfp void renderTabList(final int width, final Scoreboard nameFormatter, final Objective displayConfig) {
        final long l = TabListRenderer.decryptKey ^ (0x9d0e87a6e556a4beL ^ 0x9d0eba9e375c9cebL);
        final String[] table = FlowState.current();
        // sortedCopy returns a new sorted list, so the handler's collection is left untouched.
        List sortedCopy = TabListRenderer.ordering.sortedCopy(this.context.getNetHandler().getPlayerInfoMap());
        int nameWidth = 0;
        int scoreWidth = 0;
        for (final Object o : sortedCopy) {
            final PlayerInfo playerEntry = (PlayerInfo) o;
            // Widths are measured over every entry, including those later cut off by the 80-entry
            // cap, so the column width can reflect players who are not drawn.
            nameWidth = Math.max(nameWidth, this.context.font.width(this.displayName(playerEntry)));
            // A null objective or compact mode skips the score-text width; compact mode instead
            // uses a fixed 90-pixel score column below.
            if (displayConfig == null || displayConfig.getMode() == DisplayMode.COMPACT) {
                continue;
            }
            scoreWidth = Math.max(scoreWidth, this.context.font.width(" " + nameFormatter.format(playerEntry.getProfile().getName(), displayConfig).getWidth()));
        }
        // At most 80 entries are laid out and drawn.
        sortedCopy = sortedCopy.subList(0, Math.min(sortedCopy.size(), 80));
        final int size = sortedCopy.size();
        int rows = size;
        int columns = 1;
        // add columns until no column holds more than 20 rows
        while (rows > 20) {
            columns++;
            // Ceiling division. Example: 45 entries give columns 2 and rows 23, then columns 3 and
            // rows 15, so three columns of at most 15 rows.
            rows = (size + columns - 1) / columns;
        }
        // Face icons are shown when the tab key is held or the local player is an operator; each
        // adds a 9-pixel slot to the column width.
        final boolean showHeads = this.context.isTabDown() || this.context.getSession().getPlayer().isOp();
        final int scoreColumnWidth;
        if (displayConfig != null) {
            if (displayConfig.getMode() == DisplayMode.COMPACT) {
                scoreColumnWidth = 90;
            } else {
                scoreColumnWidth = scoreWidth;
            }
        } else {
            scoreColumnWidth = 0;
        }
        // Natural column width is face slot + name + score + 13 padding, capped so all columns fit
        // in width - 50. Example: width 400, 3 columns, nameWidth 60, no faces, no objective:
        // min(3*73, 350)/3 = 73.
        final int columnWidth = Math.min(columns * ((showHeads ? 9 : 0) + nameWidth + scoreColumnWidth + 13), width - 50) / columns;
        // Centers the block of columns, counting 5-pixel gaps between columns.
        final int left = width / 2 - (columnWidth * columns + (columns - 1) * 5) / 2;
        int top = 10;
        // Starts as the column block's width and grows to the widest header or footer line, so the
        // backgrounds cover both.
        int panelWidth = columnWidth * columns + (columns - 1) * 5;
        List<String> list = null;
        List<String> list2 = null;
        if (this.firstTooltip != null) {
            // Wraps at width - 50, the same limit that caps the columns.
            list = this.context.font.wrap(this.firstTooltip.lines(), width - 50);
            for (final String s : list) {
                panelWidth = Math.max(panelWidth, this.context.font.width(s));
            }
        }
        if (this.secondTooltip != null) {
            list2 = this.context.font.wrap(this.secondTooltip.lines(), width - 50);
            for (final String s2 : list2) {
                panelWidth = Math.max(panelWidth, this.context.font.width(s2));
            }
        }
        if (list != null) {
            // Header background is centered on panelWidth with a 1-pixel margin, and its height is
            // line count times line height.
            this.fillRect(width / 2 - panelWidth / 2 - 1, top - 1, width / 2 + panelWidth / 2 + 1, top + list.size() * GameClient.fontRenderer.lineHeight(), 0x80000000);
            for (final String s3 : list) {
                final int lineWidth = this.context.font.width(s3);
                GameClient.fontRenderer.drawString(s3, (float) (width / 2 - lineWidth / 2), (float) top, -1);
                top += GameClient.fontRenderer.lineHeight();
            }
            // Leaves a 1-pixel gap between the header and the rows.
            top++;
        }
        // Background for all rows, each row being 9 pixels tall.
        this.fillRect(width / 2 - panelWidth / 2 - 1, top - 1, width / 2 + panelWidth / 2 + 1, top + rows * 9, 0x80000000);
        for (int i = 0; i < size; ++i) {
            // Entries fill column by column: index i goes to column i / rows and row i % rows.
            // Example with rows 15: entry 17 lands in column 1, row 2.
            final int column = i / rows;
            final int row = i % rows;
            int x = left + column * columnWidth + column * 5;
            final int y = top + row * 9;
            // Each cell gets a faint 8-pixel-tall highlight, leaving a 1-pixel line between rows.
            this.fillRect(x, y, x + columnWidth, y + 8, 0x20FFFFFF);
            GlState.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            GlState.enableBlend();
            GlState.disableBlend();
            // 770 and 771 are the OpenGL GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA factors for
            // color; 1 and 0 are GL_ONE and GL_ZERO for alpha.
            GlState.tryBlendFuncSeparate(770, 771, 1, 0);
            if (i < sortedCopy.size()) {
                final PlayerInfo playerEntry2 = (PlayerInfo) sortedCopy.get(i);
                String format = this.displayName(playerEntry2);
                final GameProfile profile = playerEntry2.getProfile();
                if (showHeads) {
                    final Player player = this.context.world.getPlayerByUuid(profile.getId());
                    // The face is flipped only when the player is loaded, wears the cape part and
                    // has a profile name equal to one of two strings decrypted through the
                    // call-site helpers.
                    final boolean upsideDown = player != null && player.isWearing(PlayerModelPart.CAPE)
                            && (profile.getName().equals(siteDecrypt0(19990, 0x72ad2cc12737d801L ^ 0x670acbdda09b2180L ^ l))
                            || profile.getName().equals(siteDecrypt1(1464, 0x858968c810b8b287L ^ 0xa8c31539121b00a9L ^ l)));
                    this.context.textures().bind(playerEntry2.getSkin());
                    // Flipped, sampling starts at v 16 with height -8, so the 8x8 face region
                    // between v 8 and 16 is read bottom-up; otherwise it is read top-down from v
                    // 8.
                    final int v = 8 + (upsideDown ? 8 : 0);
                    final int vHeight = 8 * (upsideDown ? -1 : 1);
                    GuiElement.drawTexture(x, y, 8.0F, v, 8, vHeight, 8, 8, 64.0F, 64.0F);
                    // The hat overlay comes from u 40 of the same 64x64 skin and is flipped the
                    // same way as the face.
                    if (player != null && player.isWearing(PlayerModelPart.HAT)) {
                        final int hatV = 8 + (upsideDown ? 8 : 0);
                        final int hatHeight = 8 * (upsideDown ? -1 : 1);
                        GuiElement.drawTexture(x, y, 40.0F, hatV, 8, hatHeight, 8, 8, 64.0F, 64.0F);
                    }
                    // Name text starts after the 9-pixel face slot.
                    x += 9;
                }
                if (playerEntry2.getMode() == GameMode.SPECTATOR) {
                    // Spectators get the format prefix and a semi-transparent color whose alpha
                    // byte is 0x90.
                    format = TextFormat.PREFIX + format;
                    GameClient.fontRenderer.drawString(format, (float) x, (float) y, 0x90FFFFFF);
                } else {
                    GameClient.fontRenderer.drawString(format, (float) x, (float) y, -1);
                }
                // Scores are drawn only for non-spectators, and only when an objective is given.
                if (displayConfig != null && playerEntry2.getMode() != GameMode.SPECTATOR) {
                    // The score starts one pixel after the widest name, so all scores line up
                    // across rows.
                    final int scoreLeft = x + nameWidth + 1;
                    final int scoreRight = scoreLeft + scoreColumnWidth;
                    // A score column 5 pixels or narrower is skipped entirely.
                    if (scoreRight - scoreLeft > 5) {
                        this.drawTooltip(displayConfig, y, profile.getName(), scoreLeft, scoreRight, playerEntry2);
                    }
                }
                // x has moved past the face slot, so that width is subtracted back to place the
                // latency icon at the right edge of the full cell.
                this.drawEntryBackground(columnWidth, x - (showHeads ? 9 : 0), y, playerEntry2);
            }
        }
        if (list2 != null) {
            // The footer starts one pixel below the last row.
            top = top + rows * 9 + 1;
            this.fillRect(width / 2 - panelWidth / 2 - 1, top - 1, width / 2 + panelWidth / 2 + 1, top + list2.size() * GameClient.fontRenderer.lineHeight(), 0x80000000);
            for (final String s4 : list2) {
                final int lineWidth = this.context.font.width(s4);
                GameClient.fontRenderer.drawString(s4, (float) (width / 2 - lineWidth / 2), (float) top, -1);
                top += GameClient.fontRenderer.lineHeight();
            }
        }
    }
    
    public strictfp String displayName(final PlayerInfo playerEntry) {
        final long l = TabListRenderer.decryptKey ^ (0xbcdf2270a9c07f6cL ^ 0xbcdf67c26ce635f4L);
        // A display component takes precedence; otherwise the display name is formatted together
        // with the profile name.
        if (playerEntry.getDisplayComponent() != null) {
            return playerEntry.getDisplayComponent().getText();
        }
        return TextComponent.format(playerEntry.getDisplayName(), playerEntry.getProfile().getName());
    }
    
    protected strictfp void drawEntryBackground(final int width, final int x, final int y, final PlayerInfo playerEntry) {
        final long l = TabListRenderer.decryptKey ^ (0xcf7dae7e76327567L ^ 0xcf7daa7d870dd242L);
        GlState.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        this.context.textures().bind(iconTexture);
        int n6;
        // Latency buckets select an icon row: negative gives 5, under 150 gives 0, under 300 gives
        // 1, under 600 gives 2, under 1000 gives 3, otherwise 4. Example: 420 gives 2, drawn at v
        // 176 + 16 = 192.
        if (playerEntry.getLatency() < 0) {
            n6 = 5;
        }
        else if (playerEntry.getLatency() < 150) {
            n6 = 0;
        }
        else if (playerEntry.getLatency() < 300) {
            n6 = 1;
        }
        else if (playerEntry.getLatency() < 600) {
            n6 = 2;
        }
        else if (playerEntry.getLatency() < 1000) {
            n6 = 3;
        }
        else {
            n6 = 4;
        }
        // Depth is raised by 100 only around this draw, so the icon sits in front of the row's
        // other quads, and is then restored.
        this.zLevel += 100.0f;
        this.drawSprite(x + width - 11, y, 0, 176 + n6 * 8, 10, 8);
        this.zLevel -= 100.0f;
    }
    
    private strictfp void drawTooltip(final Objective displayConfig, final int y, final String playerName, final int left, final int right, final PlayerInfo playerEntry) {
        final long l = TabListRenderer.decryptKey ^ (0xeeef652c8c9f69e6L ^ 0xeeef739be1b748dbL);
        // The formatted score value used as the count for both the compact icons and the plain
        // text.
        final int width = displayConfig.getFormatter().format(playerName, displayConfig).getWidth();
        if (displayConfig.getMode() == DisplayMode.COMPACT) {
            this.context.textures().bind(iconTexture);
            // Runs only on a frame where the entry was already seen during the current opening. A
            // drop starts a longer blink (delay + 20), a rise a shorter one (delay + 10).
            if (this.lastToggleTime == playerEntry.getRenderState()) {
                if (width < playerEntry.getWidthCache()) {
                    playerEntry.setHoverStart(GameClient.time());
                    playerEntry.setFadeStart((long) (this.options.getDelay() + 20));
                }
                else if (width > playerEntry.getWidthCache()) {
                    playerEntry.setHoverStart(GameClient.time());
                    playerEntry.setFadeStart((long) (this.options.getDelay() + 10));
                }
            }
            // After more than 1000 ms since hoverStart, or on the first draw since the list was
            // opened, the target snaps to the current value.
            if (GameClient.time() - playerEntry.getHoverStart() > 1000L || this.lastToggleTime != playerEntry.getRenderState()) {
                playerEntry.setWidthCache(width);
                playerEntry.setTargetWidth(width);
                playerEntry.setHoverStart(GameClient.time());
            }
            // Marks the entry as seen in this opening and caches the value for the next frame's
            // comparison.
            playerEntry.setRenderState(this.lastToggleTime);
            playerEntry.setWidthCache(width);
            // Icons needed for the larger of the current and target values, two units per icon.
            // Example: value 7 and target 10 give ceil(10/2) = 5.
            final int floor = MathUtil.ceil(Math.max(width, playerEntry.getTargetWidth()) / 2.0F);
            // Slot count, at least 10, which sets the spacing. Example: value 7 and target 10 give
            // max(3, max(5, 10)) = 10.
            final int max = Math.max(MathUtil.floor(width / 2), Math.max(MathUtil.floor(playerEntry.getTargetWidth() / 2), 10));
            // blinks on every other 3-tick step while the fade is running
            final boolean blink = playerEntry.getFadeStart() > this.options.getDelay() && (playerEntry.getFadeStart() - this.options.getDelay()) / 3L % 2L == 1L;
            if (floor > 0) {
                // Per-icon spacing is the score column minus 4, divided by the slot count and
                // capped at 9 pixels. Example: a 90-pixel column with 10 slots gives 8.6.
                final float min = Math.min((float) (right - left - 4) / max, 9.0f);
                // At 3 pixels or less the icons would overlap too much, so the value is drawn as
                // text instead.
                if (min > 3.0f) {
                    // Empty containers fill the slots beyond the needed icons.
                    for (int j2 = floor; j2 < max; ++j2) {
                        this.drawSpriteAt(left + j2 * min, y, blink ? 25 : 16, 0, 9, 9);
                    }
                    for (int k = 0; k < floor; ++k) {
                        this.drawSpriteAt(left + k * min, y, blink ? 25 : 16, 0, 9, 9);
                        if (blink) {
                            // While blinking, the target value is drawn beneath the current one: a
                            // full icon where two units fit, and a half icon for an odd final
                            // unit.
                            if (k * 2 + 1 < playerEntry.getTargetWidth()) {
                                this.drawSpriteAt(left + k * min, y, 70, 0, 9, 9);
                            }
                            if (k * 2 + 1 == playerEntry.getTargetWidth()) {
                                this.drawSpriteAt(left + k * min, y, 79, 0, 9, 9);
                            }
                        }
                        // Current-value icons are full where k*2+1 < value and half where they are
                        // equal; from the eleventh icon (k >= 10) a different sprite column is
                        // used.
                        if (k * 2 + 1 < width) {
                            this.drawSpriteAt(left + k * min, y, k >= 10 ? 160 : 52, 0, 9, 9);
                        }
                        if (k * 2 + 1 == width) {
                            this.drawSpriteAt(left + k * min, y, k >= 10 ? 169 : 61, 0, 9, 9);
                        }
                    }
                }
                else {
                    // Color fades from red at 0 to green at 20 or more. Example: value 10 gives
                    // clamped 0.5, so red and green are both 127.
                    final float clamped = MathUtil.clamp(width / 20.0f, 0.0f, 1.0f);
                    final int color = (int) ((1.0f - clamped) * 255.0f) << 16 | (int) (clamped * 255.0f) << 8;
                    // Shown as value / 2, so 7 becomes "3.5".
                    String s2 = "" + width / 2.0f;
                    // The suffix is appended only if the text with it still fits to the right of
                    // left.
                    if (right - this.context.font.width(s2 + siteDecrypt2(26414, 0xffd101a2daec8bf4L ^ 0xc665933d3c334226L ^ l)) >= left) {
                        s2 = s2 + siteDecrypt3(1750, 0xf5bdcce64fd6b6c4L ^ 0x934fbd9631d79eefL ^ l);
                    }
                    GameClient.fontRenderer.drawString(s2, (float) ((right + left) / 2 - this.context.font.width(s2) / 2), (float) y, color);
                }
            }
            // Compact mode ends here; other modes draw the value as right-aligned colored text.
            return;
        }
        final String s3 = "" + TextFormat.SCORE_COLOR + width;
        GameClient.fontRenderer.drawString(s3, (float) (right - this.context.font.width(s3)), (float) y, 0xFFFFFF);
    }
    
    /**
     * Decodes UTF-8-style bytes. Bytes below 0xC0 map directly, 0xC0 to 0xDF start two-byte
     * sequences, and higher bytes start three-byte sequences when two more bytes remain; otherwise
     * the lead byte is dropped. Example: C3 A9 gives (0x03 << 6) | 0x29 = 0xE9. Only count chars
     * are returned, since the output may be shorter than the input.
     */
    private static final strictfp String decodeBytes(final byte[] bytes) {
        int count = 0;
        int length;
        final char[] chars = new char[length = bytes.length];
        int index = 0;
        while (index < length) {
            int value;
            if ((value = 0xFF & bytes[index]) < 0xC0) {
                chars[count++] = (char) value;
            }
            else if (value < 0xE0) {
                final char high = (char) ((char) (value & 0x1F) << 6);
                index++;
                chars[count++] = (char) (high | (char) (bytes[index] & 0x3F));
            }
            else if (index < length - 2) {
                final char high = (char) ((char) (value & 0xF) << 12);
                index++;
                final char middle = (char) (high | (char) (bytes[index] & 0x3F) << 6);
                index++;
                chars[count++] = (char) (middle | (char) (bytes[index] & 0x3F));
            }
            index++;
        }
        return new String(chars, 0, count);
    }
    
    /**
     * The slot index is id XOR the low 15 bits of key XOR 10632, and the same key's eight bytes,
     * most significant first, form the DES key. Each slot is decrypted once and the result is then
     * kept in stringCache.
     */
    private static final strictfp String siteDecrypt(final int id, final long key) {
        try {
            final int index = id ^ (int) (key & 0x7FFFL) ^ 10632;
            if (stringCache[index] == null) {
                Object[] cached;
                try {
                    final Long threadId = Thread.currentThread().getId();
                    // Cipher objects are kept per thread id, so each thread reuses its own Cipher,
                    // key factory and IV.
                    cached = (Object[]) cipherCache.get(threadId);
                    if (cached == null) {
                        cached = new Object[3];
                        cached[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cached[1] = SecretKeyFactory.getInstance("DES");
                        cached[2] = new IvParameterSpec(new byte[8]);
                        cipherCache.put(threadId, cached);
                    }
                }
                catch (Exception e) {
                    throw new RuntimeException(" /trolmoment1844", e);
                }
                final byte[] keyBytes = new byte[8];
                // Takes the long's bytes from most to least significant; for i = 1, shifting left
                // 8 and then taking the top byte yields bits 55 to 48.
                keyBytes[0] = (byte) (key >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) (key << i * 8 >>> 56);
                }
                final DESKeySpec spec = new DESKeySpec(keyBytes);
                final SecretKey secretKey = ((SecretKeyFactory) cached[1]).generateSecret(spec);
                ((Cipher) cached[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) cached[2]);
                // ISO-8859-1 maps each char from 0 to 255 to one byte, turning the stored string
                // back into ciphertext bytes.
                final byte[] bytes = encryptedStrings[index].getBytes("ISO-8859-1");
                stringCache[index] = decodeBytes(((Cipher) cached[0]).doFinal(bytes));
            }
            return stringCache[index];
        }
        catch (Throwable t) {
            // The original throwable is thrown unchanged, checked or not, without wrapping.
            throw rethrow(t);
        }
    }
    
    /**
     * Returns a mutable call site whose first target collects the call's arguments into an
     * Object[] and passes them, with lookup, site and name prepended, to the static handle from
     * siteHandle.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType type) {
        final MutableCallSite site = new MutableCallSite(type);
        try {
            final MethodHandle handle = siteHandle().asCollector(Object[].class, type.parameterCount());
            final Object[] arguments = new Object[3];
            arguments[0] = lookup;
            arguments[1] = site;
            arguments[2] = s;
            // explicitCastArguments adapts the Object-returning handle to the requested type, such
            // as (int, long)String.
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, arguments), type));
        }
        catch (Exception e) {
            throw new RuntimeException(" /trolmoment1844" + " : " + s + " : " + type.toString(), e);
        }
        return site;
    }
    
    /**
     * Decrypts using the call's int and long arguments, then retargets the site to a constant that
     * ignores both, so later calls through the site return the same string without decrypting.
     */
    private static Object bootstrapString(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        final String siteDecrypt = siteDecrypt(((Integer) array[0]).intValue(), ((Long) array[1]).longValue());
        final MethodHandle constant = MethodHandles.constant(String.class, siteDecrypt);
        final Class[] array2 = new Class[2];
        array2[0] = int.class;
        array2[1] = long.class;
        mutableCallSite.setTarget(MethodHandles.dropArguments(constant, 0, array2));
        return siteDecrypt;
    }
    
    static {
        try {
            cipherCache = new HashMap<>(13);
            // The initializer key is the seed XORed with its own constant; its eight bytes, most
            // significant first, form the DES key.
            final long key = decryptKey ^ (0x2ff67211a3b33b15L ^ 0x2ff669b1bd5f6444L);
            final Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance("DES");
            final byte[] array = new byte[8];
            array[0] = (byte) (key >>> 56);
            for (int n = 1; n < 8; n++) {
                array[n] = (byte) (key << n * 8 >>> 56);
            }
            instance.init(Cipher.DECRYPT_MODE, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            final String[] stringTable = new String[4];
            int count = 0;
            // two packed chunks; the first entry of each is 16 chars long, every later one is prefixed by its length
            String packed = "";
            int packedLength = packed.length();
            // The first part has a fixed length of 16; each later length is read from the char
            // that precedes its part.
            int partLength = 16;
            int offset = -1;
            boolean secondChunk = false;
            while (true) {
                // Steps past the length char read on the previous pass; starting at -1 makes the
                // first part begin at 0.
                offset++;
                final String part = packed.substring(offset, offset + partLength);
                // Each part is decrypted, decoded and interned into the next table slot.
                stringTable[count++] = decodeBytes(instance.doFinal(part.getBytes("ISO-8859-1"))).intern();
                offset += partLength;
                if (offset < packedLength) {
                    partLength = packed.charAt(offset);
                    continue;
                }
                // When the first chunk is used up, the loop restarts on the second; the end of the
                // second chunk stops it.
                if (secondChunk) {
                    break;
                }
                packed = "";
                packedLength = packed.length();
                partLength = 16;
                offset = -1;
                secondChunk = true;
            }
            encryptedStrings = stringTable;
            // One cache slot per table entry, all null until siteDecrypt fills them.
            stringCache = new String[4];
            ordering = Ordering.from(new ProfileComparator());
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * Throws t as an unchecked type through generic erasure and never returns normally; the return
     * type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
    
    /**
     * On first use, links cell 0 through the bootstrap handle and stores either the call site or
     * the LinkageError. Later calls reuse the stored result, and a stored error is rethrown on
     * each call.
     */
    private static String siteDecrypt0(final int id, final long key) {
        CallSiteCache o;
        if ((o = CallSiteCache.cells.get(0)) == null) {
            try {
                o = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                o = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact requires exactly the (int, long)String type that decryptType gives the
            // site.
            return (String)((CallSite)o.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    /**
     * Cell 1 holds a static handle of type (Lookup, String, MethodType)CallSite; a failed lookup
     * is stored as a LinkageError produced by failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache o;
        if ((o = CallSiteCache.cells.get(1)) == null) {
            try {
                o = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(TabListRenderer.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                o = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            }
            catch (LinkageError linkageError) {
                o = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)o.get();
    }
    
    private static MethodType bootstrapType() {
        final Class<?>[] array = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, array);
    }
    
    private static MethodType decryptType() {
        final Class<?>[] array = {int.class, long.class};
        return MethodType.methodType(String.class, array);
    }
    
    /**
     * Same as siteDecrypt0 but on cell 2, so it has its own call site and its own cached string.
     */
    private static String siteDecrypt1(final int id, final long key) {
        CallSiteCache o;
        if ((o = CallSiteCache.cells.get(2)) == null) {
            try {
                o = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                o = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)o.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    /**
     * Cell 3 holds a static handle of type (Lookup, MutableCallSite, String, Object[])Object,
     * which bootstrap wraps as each site's first target.
     */
    private static MethodHandle siteHandle() {
        CallSiteCache o;
        if ((o = CallSiteCache.cells.get(3)) == null) {
            try {
                o = CallSiteCache.keep(3, MethodHandles.lookup().findStatic(TabListRenderer.class, "", constantType()), null);
            }
            catch (ReflectiveOperationException ex) {
                o = CallSiteCache.keep(3, null, CallSiteCache.failure(ex));
            }
            catch (LinkageError linkageError) {
                o = CallSiteCache.keep(3, null, linkageError);
            }
        }
        return (MethodHandle)o.get();
    }
    
    private static MethodType constantType() {
        final Class<?>[] array = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, array);
    }
    
    /**
     * Same pattern on cell 4.
     */
    private static String siteDecrypt2(final int id, final long key) {
        CallSiteCache o;
        if ((o = CallSiteCache.cells.get(4)) == null) {
            try {
                o = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                o = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)o.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    /**
     * Same pattern on cell 5.
     */
    private static String siteDecrypt3(final int id, final long key) {
        CallSiteCache o;
        if ((o = CallSiteCache.cells.get(5)) == null) {
            try {
                o = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                o = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)o.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    /**
     * Write-once cells, each holding either a linked value or the LinkageError raised while
     * linking it.
     */
    private static final class CallSiteCache
    {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteCache(final Object value, final LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }
        
        static CallSiteCache keep(final int n, final Object o, final LinkageError value) {
            // compareAndSet from null keeps whichever result is stored first if two threads race,
            // and both callers then read back that same cell.
            CallSiteCache.cells.compareAndSet(n, null, new CallSiteCache(o, value));
            return CallSiteCache.cells.get(n);
        }
        
        /**
         * A stored error is rethrown on every access, so a failed link fails every later call too.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Invokes a bootstrap handle and requires a CallSite whose target type equals array[2],
         * the requested MethodType. Errors pass through; other throwables become
         * BootstrapMethodError.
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
        
        /**
         * Requires a handle taking at least two parameters with a Lookup first, invokes it and
         * passes the result through an identity handle of the class given as array[2].
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return (Object)MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Maps IllegalAccessException to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as is.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError s = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                s = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                s = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                s = new NoSuchFieldError(ex.getMessage());
            }
            s.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return s;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
        
        static {
            // Six cells, indices 0 to 5, one for each lazily linked helper above.
            cells = new AtomicReferenceArray<CallSiteCache>(6);
        }
    }
}
