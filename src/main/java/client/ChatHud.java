/*
 * Keeps the chat display for a game client. Each incoming message is word-wrapped into display
 * lines stored newest-first in a list trimmed to 100 entries, and its unwrapped original goes into
 * a second capped list so rebuild can wrap everything again after width or scale settings change.
 * The scroll offset and a flag for lines that arrived while scrolled up are shared by insert,
 * scroll and render. render draws lines upward from the bottom with an age-based fade and a scroll
 * bar, and getMessageAt maps a mouse position back to the text component under it. Text the player
 * sent is kept in a separate history list.
 */
package client;

import common.Bootstrap2;

import com.google.common.collect.Lists;

import __.ChatScreen;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import render.GlState;
import game.Player;
import __.MathUtil;
import game.TextComponent;
import game.PlainTextComponent;
import common.FlowState;

public final class ChatHud extends GuiElement {

    private static transient Logger logger;
    private static transient String logPrefix;

    /**
     * When set, each guarded step throws a NullPointerException through throw null.
     */
    public static transient boolean tripwire;

    /**
     * Computed once at class load from constants and this class through Bootstrap2; the static
     * initializer derives the cipher key from it.
     */
    private static transient long seed = Bootstrap2.combine(0xe83649ea8360eb79L ^ 0xf5413259cb47eb5eL,
            0xc52e9da60a7a1ddeL ^ 0x2d8bf1bbda3730bdL, MethodHandles.lookup().lookupClass())
            .update(0xa2f9164e6d4f2eeeL ^ 0xa2f9a6291fa99e77L);

    private final transient GameClient context;

    /**
     * Wrapped display lines, newest at index 0; insert trims the tail so at most 100 remain.
     */
    private transient final List lines = Lists.newArrayList();
    /**
     * Sent text, oldest first; addHistory skips a string equal to the last entry.
     */
    private transient final List history = Lists.newArrayList();
    /**
     * Unwrapped originals, newest at index 0 and capped at 100, replayed by rebuild.
     */
    private transient final List pending = Lists.newArrayList();
    /**
     * How many lines the view is scrolled up from the newest; 0 shows the newest line at the
     * bottom.
     */
    private transient int scrollOffset;
    /**
     * Set when lines arrive while scrolled up and cleared on reaching the bottom; render uses it
     * to pick the scroll bar colour.
     */
    private transient boolean dirty;

    // Decrypts the prefix written in front of every logged chat message.
    static {
        try {
            long key = seed ^ (0x8ed9d18e4f50dad9L ^ 0x8ed9ffab49a1ea80L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Takes byte i counting from the most significant: shifting left by 8*i drops the
                // higher bytes, and the unsigned shift by 56 keeps the next one.
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
                if (tripwire)
                    throw null;
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            if (tripwire)
                throw null;
            // The decrypted bytes are turned into chars by decodeBytes, not by a Charset.
            String prefix = decodeBytes(cipher
                    .doFinal("".getBytes("ISO-8859-1"))).intern();
            if (tripwire)
                throw null;
            logPrefix = prefix;
            if (tripwire)
                throw null;
            logger = LogManager.getLogger();
        } catch (Throwable throwable) {
            // Rethrows any failure, checked ones included, without wrapping it or declaring it.
            throw sneakyThrow(throwable);
        }
    }

    public ChatHud(final GameClient context) {
        super();
        this.context = context;
    }

    public strictfp List getHistory() {
        return history;
    }

    /**
     * Clamps to the range 0 to lines.size() minus the page size, upper bound first; with fewer
     * lines than a page the upper bound is negative and the lower clamp then gives 0, e.g. 5 lines
     * and a 10-line page: -5 becomes 0.
     */
    public strictfp void scroll(final int delta) {
        scrollOffset += delta;
        int count = lines.size();
        if (scrollOffset > count - getLinesPerPage()) {
            scrollOffset = count - getLinesPerPage();
            if (tripwire)
                throw null;
        }
        if (scrollOffset <= 0) {
            scrollOffset = 0;
            // Reaching the bottom means no unseen lines remain, so the flag is cleared.
            dirty = false;
            if (tripwire)
                throw null;
        }
    }

    public strictfp int computeHeight() {
        float chatScale;
        if (isChatScreen()) {
            chatScale = context.settings.chatScale;
            if (tripwire)
                throw null;
        } else {
            chatScale = context.settings.defaultScale;
        }
        // The open chat screen uses one scale setting and the closed chat another; either maps
        // through scaleLarge to 20 to 180 pixels.
        return scaleLarge(chatScale);
    }

    public strictfp void addMessage(final TextComponent message) {
        addMessage(message, 0);
    }

    /**
     * Every display line with the id is removed, but in the originals list only the first match,
     * because the loop breaks after one removal.
     */
    public strictfp void removeMessages(final int id) {
        Iterator iterator = lines.iterator();
        if (tripwire)
            throw null;
        while (iterator.hasNext()) {
            ChatLine entry = (ChatLine) iterator.next();
            if (entry.getId() == id) {
                iterator.remove();
                if (tripwire)
                    throw null;
            }
        }
        Iterator pendingIterator = pending.iterator();
        if (tripwire)
            throw null;
        while (pendingIterator.hasNext()) {
            if (((ChatLine) pendingIterator.next()).getId() == id) {
                pendingIterator.remove();
                if (tripwire)
                    throw null;
                break;
            }
        }
    }

    private strictfp void insert(final TextComponent message, final int id,
            final int age, final boolean rebuilding) {
        // A nonzero id replaces any earlier message with that id; id 0 never removes anything.
        if (id != 0) {
            removeMessages(id);
            if (tripwire)
                throw null;
        }
        // Wraps to the width divided by the chat scale, so after render scales by the same factor
        // the lines fill the configured pixel width.
        List wrapped = TextSplitter.wrapLines(message,
                MathUtil.floor(getWidth() / getScale()), context.fontRenderer, false, false);
        boolean chatScreen = isChatScreen();
        Iterator iterator = wrapped.iterator();
        if (tripwire)
            throw null;
        while (iterator.hasNext()) {
            TextComponent line = (TextComponent) iterator.next();
            // While the player is scrolled up in the open chat, each new line moves the offset up
            // by one so the visible text stays in place, and marks unseen lines.
            if (chatScreen && scrollOffset > 0) {
                if (tripwire)
                    throw null;
                dirty = true;
                scroll(1);
                if (tripwire)
                    throw null;
            }
            lines.add(0, new ChatLine(age, line, id));
        }
        if (tripwire)
            throw null;
        // Drops the oldest lines from the tail until 100 remain.
        while (lines.size() > 100) {
            lines.remove(lines.size() - 1);
        }
        // During rebuild the originals are already in the list, so they are not added again.
        if (!rebuilding) {
            if (tripwire)
                throw null;
            pending.add(0, new ChatLine(age, message, id));
            if (tripwire)
                throw null;
            while (pending.size() > 100) {
                pending.remove(pending.size() - 1);
            }
        }
    }

    /**
     * Only a consecutive duplicate is skipped; the same text sent again after something else is
     * kept.
     */
    public strictfp void addHistory(final String text) {
        if (!history.isEmpty()) {
            if (((String) history.get(history.size() - 1)).equals(text))
                return;
            if (tripwire)
                throw null;
        }
        history.add(text);
        if (tripwire)
            throw null;
    }

    public strictfp TextComponent getMessageAt(final int mouseX, final int mouseY) {
        if (!isChatScreen())
            return null;
        // Converts window pixels to GUI units by the resolution scale factor, shifts by the fixed
        // 3 and 27 offsets, then divides by the chat scale to get coordinates in unscaled line
        // space.
        int scaleFactor = new ScaledResolution(context).getScaleFactor();
        float scale = getScale();
        int x = mouseX / scaleFactor - 3;
        int y = mouseY / scaleFactor - 27;
        int lineX = MathUtil.floor(x / scale);
        int lineY = MathUtil.floor(y / scale);
        if (lineX < 0 || lineY < 0)
            return null;
        if (tripwire)
            throw null;
        int visible = Math.min(getLinesPerPage(), lines.size());
        // Rejects points beyond the wrap width or below the visible rows, each row being one font
        // height plus one.
        if (lineX > MathUtil.floor(getWidth() / getScale())
                || lineY >= Fonts.fontRenderer.getFontHeight() * visible + visible)
            return null;
        if (tripwire)
            throw null;
        // Row 0 is the newest visible line, so adding the scroll offset gives its index in the
        // newest-first list.
        int index = lineY / Fonts.fontRenderer.getFontHeight() + scrollOffset;
        if (index < 0 || index >= lines.size())
            return null;
        if (tripwire)
            throw null;
        ChatLine entry = (ChatLine) lines.get(index);
        int textWidth = 0;
        Iterator iterator = entry.getMessage().iterator();
        if (tripwire)
            throw null;
        // Sums getLineCount over the formatting-stripped text of each plain sibling and returns
        // the first whose running total passes lineX; with widths 30 and 50 and lineX 40, 30 does
        // not pass and 80 does, so the second is returned. Other component types add nothing and
        // are never returned.
        while (iterator.hasNext()) {
            TextComponent sibling = (TextComponent) iterator.next();
            if (sibling instanceof PlainTextComponent) {
                textWidth += Fonts.fontRenderer.getLineCount(
                        TextSplitter.stripFormatting(((PlainTextComponent) sibling).getText(), false));
                if (textWidth > lineX)
                    return sibling;
            }
        }
        return null;
    }

    /**
     * Maps a 0 to 1 setting onto 40 to 320 pixels; 0.5 gives floor(0.5*280 + 40) = 180.
     */
    public static final strictfp int scaleSmall(final float scale) {
        return MathUtil.floor(scale * (320 - 40) + 40);
    }

    public strictfp boolean isChatScreen() {
        return context.screen instanceof ChatScreen;
    }

    /**
     * Decodes one-, two- and three-byte sequences in the UTF-8 bit layout; bytes below 192 are
     * copied as they are, and a three-byte lead with fewer than two bytes after it is dropped.
     * Example: 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
     */
    private static final strictfp String decodeBytes(final byte[] buffer) {
        int count = 0;
        int length = buffer.length;
        char[] array = new char[length];
        int i = 0;
        while (i < length) {
            int value;
            if ((value = 0xFF & buffer[i]) < 192) {
                array[count++] = (char) value;
            } else if (value < 224) {
                array[count++] = (char) (((char) (value & 0x1F)) << 6
                        | (char) (buffer[++i] & 0x3F));
            } else if (i < length - 2) {
                array[count++] = (char) (((char) (value & 0x0F)) << 12
                        | (char) (buffer[++i] & 0x3F) << 6
                        | (char) (buffer[++i] & 0x3F));
            }
            ++i;
            if (tripwire)
                throw null;
        }
        return new String(array, 0, count);
    }

    /**
     * The cast to T is erased, so any throwable leaves unchecked; the return type lets callers
     * write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(
            Throwable throwable) throws T {
        throw (T) throwable;
    }

    public strictfp float getScale() {
        return context.settings.scale;
    }

    public strictfp int getLinesPerPage() {
        // Each line is 9 pixels tall, so a 180-pixel height holds 20 lines.
        return computeHeight() / 9;
    }

    /**
     * Leaves the scroll offset and the unseen-lines flag as they are.
     */
    public strictfp void clear() {
        lines.clear();
        pending.clear();
        history.clear();
    }

    public strictfp void addMessage(final TextComponent message,
            final int id) {
        // Ages are measured in update-counter ticks, so render can compare them with the counter
        // it is passed.
        insert(message, id, context.ingameGui.getUpdateCounter(), false);
        logger.info(new StringBuilder(logPrefix)
                .append(message.getUnformattedText()).toString());
    }

    public strictfp void render(final int updateCounter) {
        // Without a flow state the chat obeys the hidden visibility setting and the open-screen
        // check; with one, the draw path differs in several steps below.
        String[] flowState = FlowState.current();
        if (flowState == null) {
            if (context.settings.visibility == Player.ChatVisibility.HIDDEN) {
                return;
            }
            if (tripwire)
                throw null;
        }

        int height = getLinesPerPage();
        int width = 0;
        int lines = 0;
        int count = this.lines.size();
        // Maps the fade setting onto 0.1 to 1.0 so text never fully disappears through this
        // factor.
        float opacity = 0.9f * context.settings.fade + 0.1f;
        // with a flow state, the visibility and chat screen checks are skipped
        if (flowState != null) {
            if (count != 0)
                width = 1;
        } else {
            if (count <= 0)
                return;
            if (tripwire)
                throw null;
            boolean chatScreen = isChatScreen();
            if (tripwire)
                throw null;
            if (chatScreen)
                width = 1;
        }
        float scale = getScale();
        int scaledWidth = MathUtil.ceil(getWidth() / scale);
        GlState.pushMatrix();
        GlState.translate(2.0f, 20.0f, 0.0f);
        GlState.scale(scale, scale, 1.0f);
        int index = 0;
        // the bounds check runs before each line, except before the first one when a flow state is present
        boolean check = flowState == null;
        // In the normal path each pass draws the line at index while it is below the page size and
        // the list end; when either limit is hit the scroll bar block runs and the loop ends. With
        // a flow state the check after the first line always reaches that block, so one line is
        // drawn.
        while (true) {
            if (check) {
                int total;
                int lineHeight = index;
                if (index + scrollOffset >= this.lines.size()) {
                    total = width;
                } else if (flowState != null) {
                    total = index;
                } else {
                    if (tripwire)
                        throw null;
                    if (index < height) {
                        check = false;
                        continue;
                    }
                    if (tripwire)
                        throw null;
                    total = width;
                }
                // scroll bar
                scrollbar: {
                    if (flowState == null) {
                        if (total == 0)
                            break scrollbar;
                        if (tripwire)
                            throw null;
                        lineHeight = Fonts.fontRenderer.getFontHeight();
                        GlState.translate(-3.0f, 0.0f, 0.0f);
                        // Full height of all stored lines, each one font height plus one pixel.
                        total = count * lineHeight + count;
                    }
                    // Height of the lines counted as drawn this frame; lines skipped for age are
                    // not counted.
                    int drawnHeight = lines * lineHeight + lines;
                    int barOffset = scrollOffset * drawnHeight / count;
                    // Bar length is drawn height scaled by the visible fraction, drawn squared
                    // over total; for 20 of 100 lines at 10 pixels each, 200*200/1000 = 40.
                    int barHeight = drawnHeight * drawnHeight / total;
                    int barAlpha = total;
                    int barColor = dirty ? 1 : 0;
                    if (flowState == null) {
                        // All lines fit, so there is nothing to scroll and no bar is drawn.
                        if (total == drawnHeight)
                            break scrollbar;
                        if (tripwire)
                            throw null;
                        // The bar is dimmer at the bottom and brighter when scrolled up.
                        barAlpha = barOffset <= 0 ? 96 : 170;
                        barColor = dirty ? 13382451 : 3355562;
                    } else if (tripwire) {
                        throw null;
                    }
                    fillRect(0.0, -barOffset, 2.0, -barOffset - barHeight,
                            barColor + (barAlpha << 24));
                    fillRect(2.0, -barOffset, 1.0, -barOffset - barHeight,
                            13421772 + (barAlpha << 24));
                }
                GlState.popMatrix();
                break;
            }
            ChatLine entry = (ChatLine) this.lines
                    .get(index + scrollOffset);
            draw: {
                if (entry == null)
                    break draw;
                int age = updateCounter - entry.getAge();
                if (flowState == null && age >= 200) {
                    if (tripwire)
                        throw null;
                    if (width == 0)
                        break draw;
                    if (tripwire)
                        throw null;
                }
                // Fully opaque for the first 180 ticks, then fades linearly to zero by tick 200;
                // at age 190, (1 - 0.95) * 10 = 0.5 gives alpha 255 * 0.25 = 63.
                double fade = MathUtil
                        .clamp((1.0 - age / 200.0) * 10.0, 0.0, 1.0);
                int alpha = (int) (255.0 * (fade * fade));
                int x = width;
                if (flowState == null) {
                    if (width != 0) {
                        if (tripwire)
                            throw null;
                        // With the chat screen open every line is fully opaque regardless of age.
                        alpha = 255;
                    }
                    alpha = (int) (alpha * opacity);
                    lines++;
                    // Near-invisible lines are not drawn but still count toward the scroll bar
                    // height.
                    if (alpha <= 3)
                        break draw;
                    if (tripwire)
                        throw null;
                    x = 0;
                }
                // Lines stack upward from the translated origin, 9 pixels per line.
                int y = -index * 9;
                // The background uses half the text alpha in the top byte with black colour bits.
                fillRect(x, y - 9, x + scaledWidth + 4, y,
                        (alpha / 2 << 24));
                String text = entry.getMessage().getFormattedText();
                GlState.enableBlend();
                Fonts.fontRenderer.drawString(
                        text, (float) x, (float) (y - 8),
                        16777215 + (alpha << 24));
                GlState.disableBlend();
                GlState.disableAlpha();
            }
            index++;
            check = true;
        }
    }

    public static final strictfp int scaleLarge(final float scale) {
        // Maps a 0 to 1 setting onto 20 to 180 pixels; 1.0 gives 180 and 0.5 gives 100.
        return MathUtil.floor(scale * (180 - 20) + 20);
    }

    public strictfp void resetScroll() {
        scrollOffset = 0;
        dirty = false;
    }

    public strictfp int getWidth() {
        return scaleSmall(context.settings.width);
    }

    /**
     * Replays originals from the oldest at the tail to the newest at index 0, because insert adds
     * at index 0 and this restores the newest-first order; passing true keeps insert from adding
     * them to the originals list again.
     */
    public strictfp void rebuild() {
        lines.clear();
        resetScroll();
        int n = pending.size() - 1;
        if (tripwire)
            throw null;
        while (n >= 0) {
            ChatLine entry = (ChatLine) pending.get(n);
            insert(entry.getMessage(), entry.getId(),
                    entry.getAge(), true);
            --n;
        }
    }

    // The chat's members under the names __/ChatScreen calls them by.
    public strictfp List getSentMessages() {
        return getHistory();
    }

    public strictfp TextComponent getComponentAt(final int mouseX, final int mouseY) {
        return getMessageAt(mouseX, mouseY);
    }

    public strictfp int getLineCount() {
        return getLinesPerPage();
    }
}
