// Stand-in for the graphics add-on's custom text colours: adjust gives the colour a custom colour set puts in
// place of a text colour (mod/StringDecryptor, the sign renderer, asks for its text colour). Plain: it holds
// the replacement, none until set, and then the colour stays as it is.
package __;

public final class TextColors {
    /** The colour sign text is drawn in instead (-1: none). */
    public static int signTextColor = -1;

    private TextColors() {
    }

    public static int adjust(int color) {
        return signTextColor != -1 ? signTextColor : color;
    }
}
