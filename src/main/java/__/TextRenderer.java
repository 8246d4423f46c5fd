/*
 * Draws a hover box of translated text lines for the button under the mouse. The caller calls
 * render repeatedly with the mouse position and the visible buttons. The box appears only after
 * the cursor has stayed still for a while. The text comes from loadLines, which builds numbered
 * translation keys from the button's text plus a suffix that the static initializer decrypts.
 * lastX, lastY and lastUpdate carry the rest position and the time it began from one render call
 * to the next.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.Screen;
import client.Translator;
import client.GameClient;
import client.TextEntry;
import client.TextureLocation;
import core.ReportedException;
import worldgen.Button;

public final class TextRenderer
{
    /**
     * Set once during class initialization and then reused to derive the key used there.
     */
    private static transient long seed;
    private transient Screen screen;
    /**
     * Suffix placed between a button's text and the line number in every lookup key built by
     * loadLines.
     */
    private static transient String keyPrefix;
    /**
     * Last cursor position taken as a rest point; the next move is measured against it.
     */
    private transient int lastX;
    private transient int lastY;
    /**
     * Time in milliseconds from which the hover delay is counted.
     */
    private transient long lastUpdate;
    public static transient boolean neverSet;
    
    // Derives a DES key from the seed and decrypts the suffix used for translation keys
    static {
        // The seed must be ready before the key on the next lines is built from it.
        TextRenderer.seed = Bootstrap2.combine(0x75d6122cbff855cfL ^ 0x30ba1e4e25cb8343L, 0x12ea17cafe4e7da6L ^ 0x5e795a2c78921247L, MethodHandles.lookup().lookupClass()).update(0xcf0d694cd2a9bf2aL ^ 0xcf0d21beafdacac0L);
        try {
            final long key = TextRenderer.seed ^ (0x4acbec0c5e0729fbL ^ 0x4acb9db408e9b729L);
            final Cipher instance;
            final Cipher c = instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int opmode = (int)((long)-154136888 ^ -154136886L);
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            final byte[] bytes = new byte[(int)((long)440815440 ^ 440815448L)];
            // The first key byte comes from the top bits of the long. The loop then fills the
            // other bytes, each taken from its own slice of the key by shifting left and then
            // right without sign.
            bytes[(int)((long)1157879122 ^ 1157879122L)] = (byte)(key >>> (int)((long)-50903620 ^ -50903676L));
            for (int i = (int)((long)1616452433 ^ 1616452432L); i < (int)((long)-1142016174 ^ -1142016166L); ++i) {
                bytes[i] = (byte)(key << i * (int)((long)1860151411 ^ 1860151419L) >>> (int)((long)-1177855327 ^ -1177855335L));
                if (TextRenderer.neverSet) {
                    throw null;
                }
            }
            // CBC needs an IV, and a new zero-filled array is passed here, so the result depends
            // only on the key and the input.
            c.init(opmode, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[(int)((long)1666590924 ^ 1666590916L)]));
            if (TextRenderer.neverSet) {
                throw null;
            }
            final String intern = decodeUtf8Bytes(instance.doFinal("".getBytes("ISO-8859-1"))).intern();
            if (TextRenderer.neverSet) {
                throw null;
            }
            TextRenderer.keyPrefix = intern;
            if (TextRenderer.neverSet) {
                throw null;
            }
        }
        catch (Throwable t) {
            // Any failure, checked or not, is rethrown unchanged, which stops class
            // initialization.
            throw sneakyThrow(t);
        }
    }
    
    /**
     * Overload that uses the texture location's path as the translation key.
     */
    private static final strictfp String[] loadLines(final TextureLocation ref) {
        return loadLines(ref.path());
    }
    
    // Decodes one-, two- and three-byte sequences into chars
    private static final strictfp String decodeUtf8Bytes(final byte[] source) {
        int len = 0;
        // Each char uses at least one input byte, so the array can never overflow. len counts the
        // chars actually written.
        final char[] decoded = new char[source.length];
        int i = 0;
        final int length = source.length;
        while (i < length) {
            int c;
            // The byte is masked before it is compared with the thresholds. Below the first
            // threshold it maps straight to one char.
            if ((c = ((int)((long)1845863423 ^ 1845863168L) & source[i])) < (int)((long)379870779 ^ 379870971L)) {
                decoded[len++] = (char)c;
                if (TextRenderer.neverSet) {
                    throw null;
                }
            }
            else if (c < (int)((long)1278937615 ^ 1278937839L)) {
                // Two-byte form: the low bits of the lead byte are shifted up and combined with
                // the low bits of the next byte. The index moves past that byte.
                final char c2 = (char)((char)(c & (int)((long)1338612901 ^ 1338612922L)) << (int)((long)1312515487 ^ 1312515481L));
                ++i;
                decoded[len++] = (char)(c2 | (char)(source[i] & (int)((long)1660335767 ^ 1660335784L)));
                if (TextRenderer.neverSet) {
                    throw null;
                }
            }
            else if (i < source.length - (int)((long)1569693768 ^ 1569693770L)) {
                final char c3 = (char)((char)(c & (int)((long)1670809626 ^ 1670809621L)) << (int)((long)-1730891367 ^ -1730891371L));
                ++i;
                final char c4 = (char)(c3 | (char)(source[i] & (int)((long)687236030 ^ 687235969L)) << (int)((long)1159723290 ^ 1159723292L));
                ++i;
                final char c5 = (char)(c4 | (char)(source[i] & (int)((long)-76546014 ^ -76546019L)));
                decoded[len++] = c5;
            }
            // Steps past the last byte used by the branch that just ran.
            ++i;
            if (TextRenderer.neverSet) {
                throw null;
            }
        }
        // Only the first len chars are kept, so the unused tail of the array is dropped.
        return new String(decoded, (int)((long)-1508104045 ^ -1508104045L), len);
    }
    
    /**
     * Returns the first button in list order whose rectangle contains the point. If buttons
     * overlap, the earlier one wins. Returns null when none matches.
     */
    private strictfp Button findEntry(final int x, final int y, final List list) {
        for (final Object element : list) {
            final Button entry = (Button)element;
            final int w = VideoSettingsScreen.getButtonWidth(entry);
            final int h = VideoSettingsScreen.getButtonHeight(entry);
            // The bounds are half-open. For example, a button at x 10 with width 20 covers x 10
            // through 29, and x 30 misses it.
            if (x >= entry.x && y >= entry.y && x < entry.x + w && y < entry.y + h) {
                if (TextRenderer.neverSet) {
                    throw null;
                }
                return entry;
            }
        }
        return null;
    }
    
    /**
     * Collects translated lines for key by looking up numbered keys in order. It stops at the
     * first missing translation or at a fixed upper count, and returns null rather than an empty
     * array.
     */
    private static final strictfp String[] loadLines(final String key) {
        final long derivedKey = TextRenderer.seed ^ (0x3faf63b7ca5bff16L ^ 0x3faf2dc61e7fd78fL);
        final List l = new ArrayList();
        int i = (int)((long)1627366035 ^ 1627366035L);
        if (TextRenderer.neverSet) {
            throw null;
        }
        while (i < (int)((long)2127449708 ^ 2127449702L)) {
            final String line;
            // Each lookup key is the base key, then the decrypted suffix, then a number that
            // starts at a fixed offset and rises by one per line. A lookup that returns null ends
            // the list, so a gap in the numbering hides every later line.
            final String value = line = Translator.lookup(String.valueOf(key) + TextRenderer.keyPrefix + (i + (int)((long)41618538 ^ 41618539L)), null);
            if (value == null) {
                if (TextRenderer.neverSet) {
                    throw null;
                }
                break;
            }
            else {
                l.add(line);
                ++i;
            }
        }
        if (l.size() <= 0) {
            if (TextRenderer.neverSet) {
                throw null;
            }
            return null;
        }
        // A zero-length array argument lets toArray allocate a String array of the right size.
        return (String[])l.toArray(new String[(int)((long)1369238341 ^ 1369238341L)]);
    }
    
    /**
     * Returns the exception unchanged so the catch block can rethrow it.
     */
    private static final strictfp ReportedException wrap(final ReportedException cause) {
        return cause;
    }
    
    /**
     * The unchecked cast to T lets a checked Throwable pass without a throws clause. The
     * RuntimeException return type lets callers write throw sneakyThrow(t), so the compiler treats
     * the statement as ending the block.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }
    
    /**
     * The rest position and timer both start at zero.
     */
    public TextRenderer(final Screen screen) {
        this.lastX = (int)((long)873910774 ^ 873910774L);
        this.lastY = (int)((long)-1689618015 ^ -1689618015L);
        this.lastUpdate = (0xAB07DFD8869A77B7L ^ 0xAB07DFD8869A77B7L);
        this.screen = screen;
    }
    
    /**
     * Called each frame with the mouse position and the buttons to test. It either restarts the
     * hover timer or, after the delay, draws the box for the hovered TextEntry.
     */
    public strictfp void render(final int mouseX, final int mouseY, final List list) {
        final long derivedKey = TextRenderer.seed ^ (0xf3e0c1ca484204ddL ^ 0xf3e09d25805e3f26L);
        // A non-null result skips all drawing and restarts the timer at the end of the method.
        final String[] sourceLines = FlowState.current();
        if (sourceLines == null) {
            // Only moves larger than a threshold on either axis count, so small jitter still
            // counts as resting.
            if (Math.abs(mouseX - this.lastX) > (int)((long)-235021105 ^ -235021110L) || Math.abs(mouseY - this.lastY) > (int)((long)1972549091 ^ 1972549094L)) {
                // The cursor moved: remember its position and restart the timer
                try {
                    this.lastX = mouseX;
                    this.lastY = mouseY;
                    if (TextRenderer.neverSet) {
                        throw null;
                    }
                }
                catch (ReportedException ex) {
                    throw wrap(ex);
                }
            }
            else {
                if (TextRenderer.neverSet) {
                    throw null;
                }
                // The box only shows once the cursor has rested long enough
                if (System.currentTimeMillis() < this.lastUpdate + (int)((long)1992398851 ^ 1992399551L)) {
                    return;
                }
                // The box position is derived from the screen size, so it follows changes in the
                // screen dimensions.
                final int boxX = this.screen.screenWidth / (int)((long)-127901182 ^ -127901184L) - (int)((long)-1484822382 ^ -1484822524L);
                int boxY = this.screen.screenHeight / (int)((long)-1650375998 ^ -1650375996L) - (int)((long)-1536043621 ^ -1536043620L);
                // Move the box below when the cursor is over its usual place
                if (mouseY <= boxY + (int)((long)-115401524 ^ -115401554L)) {
                    if (TextRenderer.neverSet) {
                        throw null;
                    }
                    boxY += 105;
                }
                // The right and bottom edges are fixed offsets from the top-left corner, so the
                // box has the same size every time.
                final int boxRight = boxX + (int)((long)1029916070 ^ 1029915952L) + (int)((long)1111407762 ^ 1111407620L);
                final int boxBottom = boxY + (int)((long)424897558 ^ 424897602L) + (int)((long)1767023595 ^ 1767023585L);
                final Button entry = this.findEntry(mouseX, mouseY, list);
                // This also covers a null result from findEntry, because instanceof is false for
                // null.
                if (!(entry instanceof TextEntry)) {
                    return;
                }
                if (TextRenderer.neverSet) {
                    throw null;
                }
                final String lineKey = ((TextEntry)entry).text();
                // A button with no translated lines shows no box at all, not an empty one.
                final String[] lines = loadLines(lineKey);
                if (lines == null) {
                    if (TextRenderer.neverSet) {
                        throw null;
                    }
                    return;
                }
                // The background is drawn first so that the text painted next appears on top of
                // it.
                VideoSettingsScreen.drawRect(this.screen, boxX, boxY, boxRight, boxBottom, (int)((long)142359535 ^ -394511377L), (int)((long)45734801 ^ -491136111L));
                int line = (int)((long)-758214843 ^ -758214843L);
                while (line < lines.length) {
                    final String lineText = lines[line];
                    // Lines ending in an exclamation mark get a different colour from the rest.
                    final int textColor = lineText.endsWith("!") ? (int)((long)-1799190504 ^ -1807898568L) : (int)((long)1082658140 ^ 1079365761L);
                    // Each line is drawn a fixed step below the previous one, starting from an
                    // inset at the box's top-left.
                    GameClient.fontRenderer.drawString(lineText, (float)(boxX + (int)((long)-821464111 ^ -821464108L)), (float)(boxY + (int)((long)-1809980488 ^ -1809980483L) + line * (int)((long)-1056952935 ^ -1056952942L)), textColor);
                    ++line;
                }
                return;
            }
        }
        // Reached only after a cursor move or a non-null FlowState. While the cursor rests, this
        // line is skipped, so the elapsed time keeps growing until the delay passes.
        this.lastUpdate = System.currentTimeMillis();
    }
}
