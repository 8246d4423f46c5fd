// Stand-in for the host's chat text helper: a message split into lines that fit a width (the font
// renderer wraps its text), and a line's formatting stripped (the stand-in chat text carries no
// formatting codes, so the text comes back as it is). Other names pointed here: TextSplitter
// (client/ChatHud).
package client;

import game.PlainTextComponent;
import game.TextComponent;

import java.util.ArrayList;
import java.util.List;

public final class TextSplitter {
    private TextSplitter() {
    }

    public static List<TextComponent> wrapLines(TextComponent message, int width, FontRenderer font, boolean trimSpace, boolean forceColor) {
        List<TextComponent> lines = new ArrayList<>();
        for (String line : font.wrap(message.getFormattedText(), width)) {
            lines.add(new PlainTextComponent(trimSpace ? line.trim() : line));
        }
        return lines;
    }

    /** wrapLines under the name mod/StringDecryptor (the sign renderer) calls. */
    public static List<TextComponent> splitText(TextComponent message, int width, FontRenderer font, boolean trimSpace,
            boolean forceColor) {
        return wrapLines(message, width, font, trimSpace, forceColor);
    }

    public static String stripFormatting(String text, boolean keep) {
        return text;
    }
}
