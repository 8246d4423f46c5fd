// Stand-in for the host's chat formatting (the colours and styles chat text is written in). The
// formatting codes are not rebuilt: each constant writes as empty text, as the stand-in text style
// carries no formatting either. The constants are the names the callers read; ERROR, EMPHASIS and
// HIGHLIGHT (and RESOLVED, DEFAULT: __/Achievement; WARNING: worldgen/ServerEntry) are the callers' names for formats not told apart here. Other names pointed here:
// MessageColor (command/CommandRegistry).
package game;

public enum TextFormat {
    BLUE,
    DARK_GREEN,
    DARK_PURPLE,
    GRAY,
    GREEN,
    RED,
    RESET,
    EMPHASIS,
    HIGHLIGHT,
    ERROR,
    // The formats client/TabListRenderer writes before a spectator's name (PREFIX) and a score (SCORE_COLOR).
    // The formats client/ItemTabScreen writes before a tooltip's tab line (labelStyle, labelColor) and its other lines (detailColor).
    labelStyle,
    labelColor,
    detailColor,
    PREFIX,
    SCORE_COLOR,
    RESOLVED,
    DEFAULT,
    WARNING,
    // The format gui/ConfirmDialog (the death screen) writes the score in.
    YELLOW;

    /** The format's name in lower case. */
    public String getName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    @Override
    public String toString() {
        return "";
    }

    // The forms worldgen/Registry calls: the format of a colour index, the format of a name, and a
    // format's colour index. The stand-in's formats carry no colour index: of gives none (null),
    // level gives -1; parse finds a format by its name (either case), or null.
    public static TextFormat of(int index) {
        return null;
    }

    public static TextFormat parse(String name) {
        for (TextFormat format : values()) {
            if (format.name().equalsIgnoreCase(name)) {
                return format;
            }
        }
        return null;
    }

    public int level() {
        return -1;
    }

    /** The text without formatting codes (a section sign and the character after it). */
    public static String stripFormatting(String text) {
        return text == null ? null : text.replaceAll("(?i)\u00a7.", "");
    }
}
