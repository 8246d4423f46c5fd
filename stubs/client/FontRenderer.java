// Stand-in for the host's font renderer: string widths from a per-character width table, trimming
// and wrapping by width, and the draw calls. Plain: the width table is empty until set (the host
// reads it from its font texture) and the draw calls draw nothing; they return where the text
// ends.
package client;

import java.util.ArrayList;
import java.util.List;

public class FontRenderer {
    public int lineHeight;
    protected final int[] charWidths = new int[256];
    protected boolean unicode;
    /** The random the scrambled text style picks its characters with (seeded per line by client/CreditsScreen). */
    public final java.util.Random fontRandom = new java.util.Random();

    public FontRenderer(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setCharWidth(char c, int width) {
        this.charWidths[c & 255] = width;
    }

    public int getCharWidth(char c) {
        return c < 256 ? this.charWidths[c] : 0;
    }

    public int getStringWidth(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += this.getCharWidth(text.charAt(i));
        }
        return width;
    }

    public int getWidth(String text) {
        return this.getStringWidth(text);
    }

    public int width(String text) {
        return this.getStringWidth(text);
    }

    public int getFontHeight() {
        return this.lineHeight;
    }

    public int getLineHeight() {
        return this.lineHeight;
    }

    public boolean isUnicode() {
        return this.unicode;
    }

    public void setUnicode(boolean unicode) {
        this.unicode = unicode;
    }

    /** Whether the text is laid out right to left (set from the language; held). */
    protected boolean bidiFlag;

    public void setBidiFlag(boolean bidiFlag) {
        this.bidiFlag = bidiFlag;
    }

    public boolean getBidiFlag() {
        return this.bidiFlag;
    }

    public int drawString(String text, float x, float y, int color) {
        return (int) x + this.getStringWidth(text);
    }

    public int drawString(String text, double x, float y, int color) {
        return this.drawString(text, (float) x, y, color);
    }

    /** drawString under worldgen/FrameProfiler's name. */
    public int drawText(String text, int x, int y, int color) {
        return this.drawString(text, (float) x, (float) y, color);
    }

    public int drawWithShadow(String text, float x, float y, int color) {
        return this.drawString(text, x, y, color);
    }

    public void drawWrapped(String text, int x, int y, int width, int color) {
        for (String line : this.wrapLines(text, width)) {
            this.drawString(line, x, y, color);
            y += this.lineHeight;
        }
    }

    public String trimToWidth(String text, int width) {
        return this.trimToWidth(text, width, false);
    }

    // The longest start (or, reversed, end) of the text that fits the width.
    public String trimToWidth(String text, int width, boolean reverse) {
        int used = 0;
        int count = 0;
        int length = text.length();
        while (count < length) {
            char c = text.charAt(reverse ? length - 1 - count : count);
            used += this.getCharWidth(c);
            if (used > width) {
                break;
            }
            count++;
        }
        return reverse ? text.substring(length - count) : text.substring(0, count);
    }

    // Splits the text at line breaks and then at spaces so that each line fits the width.
    public List<String> wrapLines(String text, int width) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && this.getStringWidth(candidate) > width) {
                    lines.add(line.toString());
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(candidate);
                }
            }
            lines.add(line.toString());
        }
        return lines;
    }

    public List<String> splitLines(String text, int width) {
        return this.wrapLines(text, width);
    }

    public String trimTo(String text, int width) {
        return trimToWidth(text, width);
    }

    public int draw(String text, float x, float y, int color) {
        return drawString(text, x, y, color);
    }

    public List<String> wrap(String text, int width) {
        return wrapLines(text, width);
    }

    // drawWithShadow / drawString under client/IngameOverlay's names.
    public int drawShadowed(String text, float x, float y, int color) {
        return drawWithShadow(text, x, y, color);
    }

    public int drawStringWithShadow(String text, float x, float y, int color) {
        return drawWithShadow(text, x, y, color);
    }

    public int drawText(String text, float x, float y, int color) {
        return drawString(text, x, y, color);
    }

    /** drawString with the shadow chosen by the caller (client/IngameOverlay's titles). */
    public int drawString(String text, float x, float y, int color, boolean shadow) {
        return shadow ? drawWithShadow(text, x, y, color) : drawString(text, x, y, color);
    }

    /** The line height (client/TabListRenderer calls it as a method). */
    public int lineHeight() {
        return this.lineHeight;
    }

    // ---- formatting codes (__/ResourcePackEntry, the spectator team entry) ----

    /** The formatting codes in effect at the end of the text. PLACEHOLDER: which letters are colour and style
     *  codes is a hidden string in the tree (client/TextRenderer); none are found (""). */
    public static String getFormatFromString(String text) {
        return "";
    }

    /** The RGB colour of a colour code. PLACEHOLDER: client/TextRenderer makes the colours by index, but which
     *  letter is which index is a hidden string there: 0. */
    public int getColorCode(char code) {
        return 0;
    }
}
