/*
 * Chat input screen: a one-line text field at the bottom of the display that sends its trimmed
 * text on submit, steps through sent-message history, scrolls the chat log, and handles hover and
 * click on chat components. Word completion has two phases: autocomplete clears the candidate list
 * and sends a request packet built from the text before the cursor, setting awaitingCompletions;
 * onCompletions then fills entries, and autocomplete writes one entry per press. keyTyped clears
 * awaitingCompletions before handling any key, so only replies to the latest request are used.
 * init must run before input or rendering, since it creates the text field and sets the history
 * position.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import client.Screen;
import client.Fonts;
import world.BlockPos;
import game.PlainTextComponent;
import game.TextComponent;
import client.TextField;

public class ChatScreen extends Screen
{
    /**
     * Text placed in the field by init; the one-argument constructor sets it, the no-argument one
     * leaves it empty.
     */
    private transient String initialText;
    /**
     * Input field created in init; every other method uses it, so none of them may run before
     * init.
     */
    protected transient TextField view;
    /**
     * True once entries hold a completion list being cycled; autocomplete then replaces the
     * current word with the next entry instead of sending a new request.
     */
    private transient boolean completionsFound;
    /**
     * When set, each guarded step throws a NullPointerException; the catch blocks rethrow it
     * unchanged.
     */
    public static transient boolean forceThrow;
    /**
     * Completion candidates from the latest onCompletions call, with empty strings left out;
     * autocomplete clears it before each request.
     */
    private transient List entries;
    /**
     * Set by requestCompletions after a packet is sent and cleared at the start of keyTyped;
     * onCompletions ignores replies while it is false.
     */
    private transient boolean awaitingCompletions;
    /**
     * Draft that was in the field when history browsing began; scrollHistory puts it back when the
     * user moves past the newest sent message.
     */
    private transient String pendingText;
    /**
     * Index of the next entry autocomplete writes; it is reset to 0 on a new request and wrapped
     * to 0 when it passes the end of entries.
     */
    private transient int cursor;
    /**
     * Current history index into the sent-message list, where a value equal to the list size means
     * the draft is showing; the constructors set it to -1 and init sets it to the list size.
     */
    private transient int lastCount;
    /**
     * Text placed between candidates when autocomplete lists several of them in chat; it is
     * produced once by the static initializer.
     */
    private static transient String separator;
    private static transient Logger logger;
    /**
     * Long built from Bootstrap2 when the class loads; the static initializer derives the cipher
     * key bytes from it.
     */
    private static transient long cipherKey;
    
    static {
        ChatScreen.cipherKey = Bootstrap2.combine(0x8f2274b71f84778dL ^ 0xdabd9996a1116093L, 0x91fdc006c02f3e38L ^ 0x187770a948414368L, MethodHandles.lookup().lookupClass()).update(0xd02f311966f4d2a7L ^ 0xd02f838aa0a030a3L);
        try {
            // The bytes of this mixed value become the DES key below; the first byte comes from a
            // right shift and the others from a left shift then a right shift of the same long.
            final long l = ChatScreen.cipherKey ^ (0x754be9d099c3d5b3L ^ 0x754be848685eb6bcL);
            final Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int n = (int)((long)-117619859 ^ -117619857);
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance("DES");
            final byte[] array = new byte[(int)((long)931136111 ^ 931136103)];
            array[(int)((long)1653080122 ^ 1653080122)] = (byte)(l >>> (int)((long)-495038761 ^ -495038737));
            for (int i = (int)((long)1724433156 ^ 1724433157); i < (int)((long)27509503 ^ 27509495); ++i) {
                array[i] = (byte)(l << i * (int)((long)1790836714 ^ 1790836706) >>> (int)((long)-47826114 ^ -47826170));
                if (ChatScreen.forceThrow) {
                    throw null;
                }
            }
            // Sets up the cipher with the key bytes and an IV array; the result of doFinal is
            // turned into chars by bytesToString.
            instance.init(n, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[(int)((long)-1539388294 ^ -1539388302)]));
            if (ChatScreen.forceThrow) {
                throw null;
            }
            final String s = bytesToString(instance.doFinal("".getBytes("ISO-8859-1"))).intern();
            if (ChatScreen.forceThrow) {
                throw null;
            }
            ChatScreen.separator = s;
            if (ChatScreen.forceThrow) {
                throw null;
            }
            ChatScreen.logger = LogManager.getLogger();
        }
        catch (Throwable t) {
            // Any failure, checked ones included, leaves the initializer unchanged through
            // rethrow, so the class fails to load instead of running with separator unset.
            throw rethrow(t);
        }
    }
    
    @Override
    protected void insertText(final String s, final boolean b) {
        try {
            if (b) {
                this.view.setText(s);
                if (ChatScreen.forceThrow) {
                    throw null;
                }
                return;
            }
            this.view.writeText(s);
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    private void requestCompletions(final String s, final String s2) {
        try {
            // Only a non-empty prefix is sent, so an empty field sends no packet and
            // awaitingCompletions stays false. The second argument is not used here.
            if (s.length() >= (int)((long)1159792486 ^ 1159792487)) {
                BlockPos position = null;
                // Adds the block position under the crosshair when the hit is a block; otherwise
                // the packet gets a null position.
                if (mc.hitResult != null && mc.hitResult.type == HitResult.Type.BLOCK) {
                    if (ChatScreen.forceThrow) {
                        throw null;
                    }
                    position = mc.hitResult.getBlockPosition();
                }
                mc.getNetworkHandler().sendPacket(new KeyValueEntry(s, position));
                // The constant comes to 1, so this sets the flag to true and onCompletions will
                // accept the reply.
                this.awaitingCompletions = (int)((long)96602396 ^ 96602397) != 0;
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    @Override
    public void tick() {
        this.view.tickCursor();
    }
    
    public void onCompletions(final String[] array) {
        try {
            // Replies that come after another key press, or without a request, are dropped here.
            if (this.awaitingCompletions) {
                this.completionsFound = (int)((long)161704131 ^ 161704131) != 0;
                this.entries.clear();
                final int length = array.length;
                int i = (int)((long)2031754778 ^ 2031754778);
                if (ChatScreen.forceThrow) {
                    throw null;
                }
                for (; i < length; ++i) {
                    final String entry = array[i];
                    // Empty candidates are skipped, but the common prefix below is still taken
                    // over the full array.
                    if (entry.length() <= 0) {
                        continue;
                    }
                    this.entries.add(entry);
                    if (ChatScreen.forceThrow) {
                        throw null;
                    }
                }
                // Text from the start of the word at the cursor (direction -1) to the end of the
                // field, compared below with the shared prefix.
                final String word = this.view.getText().substring(this.view.getWordPosition((int)((long)940864591 ^ -940864592), this.view.getCursor(), (int)((long)-1839961506 ^ -1839961506) != 0));
                final String prefix = StringUtils.getCommonPrefix(array);
                // If every candidate shares a prefix longer than or different from the typed word,
                // the word is swapped for that prefix and cycling does not start. Example:
                // candidates "gamemode" and "gamerule" with word "g" give prefix "game", so the
                // field reads "game"; with "give" and "gamemode" the prefix "g" equals the word
                // and the code falls through to cycling.
                if (prefix.length() > 0 && !word.equalsIgnoreCase(prefix)) {
                    if (ChatScreen.forceThrow) {
                        throw null;
                    }
                    // The word-start position minus the cursor is zero or negative, so deleteChars
                    // removes the chars back to the start of the word.
                    this.view.deleteChars(this.view.getWordPosition((int)((long)-1101353660 ^ 1101353659), this.view.getCursor(), (int)((long)448166229 ^ 448166229) != 0) - this.view.getCursor());
                    this.view.writeText(prefix);
                    if (ChatScreen.forceThrow) {
                        throw null;
                    }
                    return;
                }
                if (this.entries.size() > 0) {
                    this.completionsFound = (int)((long)1810555136 ^ 1810555137) != 0;
                    // completionsFound is now true, so this autocomplete call takes the cycling
                    // branch and writes the first candidate.
                    this.autocomplete();
                    if (ChatScreen.forceThrow) {
                        throw null;
                    }
                }
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    @Override
    public void render(final int n, final int n2, final float n3) {
        try {
            // Dark bar behind the input field, from x 2 to width-2 and from height-14 to height-2,
            // which frames the field placed at height-12 by init.
            drawRect(2.0, height - (int)((long)-956010621 ^ -956010611), width - (int)((long)616495945 ^ 616495947), height - (int)((long)-704729487 ^ -704729485), (int)((long)1422934232 ^ -724549416));
            this.view.draw();
            // Looks up the chat component under the raw mouse position; the tooltip itself is
            // drawn at the n and n2 coordinates passed in.
            final TextComponent component = mc.ingameGui.getChat().getComponentAt(Mouse.getX(), Mouse.getY());
            if (component != null && component.getStyle().getHoverEvent() != null) {
                if (ChatScreen.forceThrow) {
                    throw null;
                }
                this.renderComponentHover(component, n, n2);
                if (ChatScreen.forceThrow) {
                    throw null;
                }
            }
            super.render(n, n2, n3);
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    @Override
    public boolean isPauseScreen() {
        // Always false, so opening chat does not pause the game.
        return (int)((long)-493633094 ^ -493633094) != 0;
    }
    
    public void scrollHistory(final int offset) {
        try {
            // Index is clamped to the range from 0 to size, where size stands for the saved draft
            // and not for a message. Example with 3 sent messages and lastCount 3: offset -1 gives
            // 2, the draft is saved and message 2 is shown; offset +1 from 2 gives 3, which
            // restores the draft.
            final int target = this.lastCount + offset;
            final int size = mc.ingameGui.getChat().getSentMessages().size();
            final int clamped = MathUtil.clamp(target, (int)((long)1750791606 ^ 1750791606), size);
            // No move (at either end of the range) leaves the field untouched.
            if (clamped == this.lastCount) {
                return;
            }
            if (clamped == size) {
                if (ChatScreen.forceThrow) {
                    throw null;
                }
                this.lastCount = size;
                this.view.setText(this.pendingText);
                if (ChatScreen.forceThrow) {
                    throw null;
                }
                return;
            }
            // The draft is saved only when leaving it, so moving between older messages does not
            // overwrite it.
            if (this.lastCount == size) {
                this.pendingText = this.view.getText();
                if (ChatScreen.forceThrow) {
                    throw null;
                }
            }
            this.view.setText((String)mc.ingameGui.getChat().getSentMessages().get(clamped));
            this.lastCount = clamped;
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    @Override
    protected void keyTyped(final char c, final int n) throws IOException {
        try {
            // Every key cancels a pending completion reply; the completion key sets it again
            // through autocomplete, requestCompletions.
            this.awaitingCompletions = (int)((long)238538434 ^ 238538434) != 0;
            // The completion key runs autocomplete and then still falls through to the later
            // checks and to the text field; any other key ends the current cycle by clearing
            // completionsFound.
            if (n == (int)((long)121585781 ^ 121585786)) {
                this.autocomplete();
                if (ChatScreen.forceThrow) {
                    throw null;
                }
            }
            else {
                this.completionsFound = (int)((long)-679381194 ^ -679381194) != 0;
            }
            // This key closes the screen without sending.
            if (n == (int)((long)-1219385352 ^ -1219385351)) {
                mc.displayScreen((Screen)null);
                if (ChatScreen.forceThrow) {
                    throw null;
                }
                return;
            }
            // Either of these two keys sends the trimmed text when it is not blank and then closes
            // the screen, so blank input closes without a message.
            if (n == (int)((long)-416014717 ^ -416014689) || n == (int)((long)619772545 ^ 619772445)) {
                final String trim = this.view.getText().trim();
                if (trim.length() > 0) {
                    this.sendChatMessage(trim);
                    if (ChatScreen.forceThrow) {
                        throw null;
                    }
                }
                mc.displayScreen((Screen)null);
                return;
            }
            if (ChatScreen.forceThrow) {
                throw null;
            }
            // These two keys step one entry back (-1) or forward (+1) through sent-message
            // history.
            if (n == (int)((long)854193004 ^ 854193060)) {
                if (ChatScreen.forceThrow) {
                    throw null;
                }
                this.scrollHistory((int)((long)-705180442 ^ 705180441));
                if (ChatScreen.forceThrow) {
                    throw null;
                }
                return;
            }
            if (n == (int)((long)1630645791 ^ 1630645967)) {
                this.scrollHistory((int)((long)-927669551 ^ -927669552));
                if (ChatScreen.forceThrow) {
                    throw null;
                }
                return;
            }
            // These two keys scroll the chat log by one screen less one line, lineCount-1 up or
            // down, so one line stays in view.
            if (n == (int)((long)1506997435 ^ 1506997362)) {
                mc.ingameGui.getChat().scroll(mc.ingameGui.getChat().getLineCount() - (int)((long)1829281435 ^ 1829281434));
                if (ChatScreen.forceThrow) {
                    throw null;
                }
                return;
            }
            if (n == (int)((long)176639057 ^ 176639104)) {
                mc.ingameGui.getChat().scroll(-mc.ingameGui.getChat().getLineCount() + (int)((long)-422113779 ^ -422113780));
                if (ChatScreen.forceThrow) {
                    throw null;
                }
                return;
            }
            // Keys not handled above go to the text field for normal editing.
            this.view.keyTyped(c, n);
            if (ChatScreen.forceThrow) {
                throw null;
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * Decodes bytes in the manner of modified UTF-8: a lead byte below the first bound is copied
     * as one char, one below the second bound is joined with the next byte, and any other is
     * joined with the next two. A three-byte lead with fewer than two bytes after it adds nothing.
     * The result is trimmed to the number of chars actually written.
     */
    private static final String bytesToString(final byte[] array) {
        int length = (int)((long)1334550826 ^ 1334550826);
        final char[] value = new char[array.length];
        int i = (int)((long)985561609 ^ 985561609);
        while (i < array.length) {
            final int n = (int)((long)478776617 ^ 478776790) & array[i];
            if (n < (int)((long)-1956246408 ^ -1956246344)) {
                value[length++] = (char)n;
                if (ChatScreen.forceThrow) {
                    throw null;
                }
            }
            else if (n < (int)((long)1706230765 ^ 1706230541)) {
                final char c = (char)((char)(n & (int)((long)-1219739208 ^ -1219739225)) << (int)((long)-686499618 ^ -686499624));
                ++i;
                value[length++] = (char)(c | (char)(array[i] & (int)((long)1820226004 ^ 1820226027)));
                if (ChatScreen.forceThrow) {
                    throw null;
                }
            }
            else if (i < array.length - (int)((long)-1204269174 ^ -1204269176)) {
                final char c = (char)((char)(n & (int)((long)2105572399 ^ 2105572384)) << (int)((long)1066288650 ^ 1066288646));
                ++i;
                final char c2 = (char)(c | (char)(array[i] & (int)((long)-765574049 ^ -765574048)) << (int)((long)-897034040 ^ -897034034));
                ++i;
                value[length++] = (char)(c2 | (char)(array[i] & (int)((long)558625055 ^ 558625056)));
            }
            ++i;
            if (ChatScreen.forceThrow) {
                throw null;
            }
        }
        return new String(value, (int)((long)579985501 ^ 579985501), length);
    }
    
    /**
     * Starts lastCount at -1 and the draft empty; init resets lastCount to the history size before
     * the screen is used.
     */
    public ChatScreen(final String initialText) {
        this.pendingText = "";
        this.lastCount = (int)((long)-1619533201 ^ 1619533200);
        this.entries = Lists.newArrayList();
        this.initialText = "";
        this.initialText = initialText;
    }
    
    public ChatScreen() {
        this.pendingText = "";
        this.lastCount = (int)((long)-731346753 ^ 731346752);
        this.entries = Lists.newArrayList();
        this.initialText = "";
    }
    
    @Override
    public void handleMouseInput() throws IOException {
        try {
            super.handleMouseInput();
            int eventDWheel = Mouse.getEventDWheel();
            // A zero delta means this mouse event had no wheel movement, so no scrolling happens.
            if (eventDWheel == 0) {
                return;
            }
            // The wheel delta is reduced to one step, +1 or -1, whatever its size; without Shift
            // it is multiplied by 7, so Shift scrolls one line per notch and otherwise seven.
            if (eventDWheel > (int)((long)-1038099255 ^ -1038099256)) {
                if (ChatScreen.forceThrow) {
                    throw null;
                }
                eventDWheel = (int)((long)688406902 ^ 688406903);
            }
            if (eventDWheel < (int)((long)-865641125 ^ 865641124)) {
                eventDWheel = (int)((long)-672875233 ^ 672875232);
            }
            if (!isShiftKeyDown()) {
                eventDWheel *= (int)((long)-2086476126 ^ -2086476123);
            }
            mc.ingameGui.getChat().scroll(eventDWheel);
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    @Override
    public void onGuiClosed() {
        // Turns off the key repeat that init turned on and returns the chat log to its normal
        // scroll position.
        Keyboard.enableRepeatEvents((int)((long)1391925340 ^ 1391925340) != 0);
        mc.ingameGui.getChat().resetScroll();
    }
    
    @Override
    public void init() {
        // Enables held-key repeat while typing and starts history at the draft position, one past
        // the newest sent message.
        Keyboard.enableRepeatEvents((int)((long)-1351574729 ^ -1351574730) != 0);
        this.lastCount = mc.ingameGui.getChat().getSentMessages().size();
        (this.view = new TextField((int)((long)-1834649388 ^ -1834649388), Fonts.defaultFont, (int)((long)-457395367 ^ -457395363), height - (int)((long)-1738480594 ^ -1738480606), width - (int)((long)1501581441 ^ 1501581445), (int)((long)1816645109 ^ 1816645113))).setMaxLength((int)((long)-229962329 ^ -229962301));
        this.view.setDrawBackground((int)((long)-2021736986 ^ -2021736986) != 0);
        this.view.setFocused((int)((long)232830553 ^ 232830552) != 0);
        this.view.setText(this.initialText);
        this.view.setCanLoseFocus((int)((long)1823847923 ^ 1823847923) != 0);
    }
    
    public void autocomplete() {
        try {
            // The result of FlowState.current() picks the path: when it is null and a cycle is
            // under way, the next candidate replaces the current word; otherwise a new request is
            // sent.
            final String[] flags = FlowState.current();
            final boolean found = this.completionsFound;
            if (flags == null && found) {
                if (ChatScreen.forceThrow) {
                    throw null;
                }
                // Removes the word at the cursor (word start minus cursor, zero or negative) so
                // the next candidate takes its place.
                this.view.deleteChars(this.view.getWordPosition((int)((long)-188183933 ^ 188183932), this.view.getCursor(), (int)((long)698205697 ^ 698205697) != 0) - this.view.getCursor());
                if (ChatScreen.forceThrow) {
                    throw null;
                }
                // Wraps the index back to 0 so repeated presses cycle through the candidates.
                if (this.cursor >= this.entries.size()) {
                    if (ChatScreen.forceThrow) {
                        throw null;
                    }
                    this.cursor = (int)((long)-259481304 ^ -259481304);
                }
            }
            else {
                final int start;
                if (flags != null) {
                    // With a non-null result the replaced range starts at index 1 or 0 depending
                    // on completionsFound, and not at the word start.
                    start = found ? 1 : 0;
                }
                else {
                    start = this.view.getWordPosition((int)((long)-1871590340 ^ 1871590339), this.view.getCursor(), (int)((long)1488442692 ^ 1488442692) != 0);
                    if (ChatScreen.forceThrow) {
                        throw null;
                    }
                }
                this.entries.clear();
                this.cursor = (int)((long)92945144 ^ 92945144);
                final String s = this.view.getText().substring(start).toLowerCase();
                // Text up to the cursor is what gets sent; the lower-cased text from start is
                // passed as the second argument, which requestCompletions does not use.
                final String s2 = this.view.getText().substring((int)((long)-2115212138 ^ -2115212138), this.view.getCursor());
                this.requestCompletions(s2, s);
                if (flags == null) {
                    // Returns when the request left no candidates, so the field is unchanged until
                    // onCompletions fills entries and calls back in.
                    if (this.entries.isEmpty()) {
                        if (ChatScreen.forceThrow) {
                            throw null;
                        }
                        return;
                    }
                    this.completionsFound = (int)((long)-1517717485 ^ -1517717486) != 0;
                }
                // Removes the text from start to the cursor before the first candidate is written.
                this.view.deleteChars(start - this.view.getCursor());
            }
            if (flags == null) {
                if (ChatScreen.forceThrow) {
                    throw null;
                }
                // When there is more than one candidate, all of them are shown in chat joined by
                // separator before the first is inserted.
                if (this.entries.size() > (int)((long)-142814448 ^ -142814447)) {
                    final StringBuilder sb = new StringBuilder();
                    for (final Object entry : this.entries) {
                        if (sb.length() > 0) {
                            sb.append(ChatScreen.separator);
                            if (ChatScreen.forceThrow) {
                                throw null;
                            }
                        }
                        sb.append((String)entry);
                    }
                    mc.ingameGui.getChat().addMessage(new PlainTextComponent(sb.toString()), (int)((long)2083335053 ^ 2083335052));
                }
            }
            // Writes the current candidate and moves the index on, so the next press writes the
            // next one.
            this.view.writeText((String)this.entries.get(this.cursor++));
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    @Override
    protected void mouseClicked(final int n, final int n2, final int n3) throws IOException {
        try {
            // A left click (button 0) on a chat component is offered to handleComponentClick
            // first; when it returns true the field and the base screen do not see the click.
            if (n3 == 0) {
                final TextComponent component = mc.ingameGui.getChat().getComponentAt(Mouse.getX(), Mouse.getY());
                if (this.handleComponentClick(component)) {
                    return;
                }
            }
            this.view.mouseClicked(n, n2, n3);
            super.mouseClicked(n, n2, n3);
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    private static final Exception passThrough(final Exception ex) {
        return ex;
    }
    
    /**
     * Throws any Throwable, checked ones included, without wrapping it, by casting to the inferred
     * type parameter. It never returns; the RuntimeException return type only lets callers write
     * throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
}
