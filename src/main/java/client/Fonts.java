package client;

import __.FontLoader;

/**
 * Holder of the client's custom fonts, which the HUD, the modules and the screens draw with.
 * The screens read the default text font under a name of their own (regular, main, renderer, ...);
 * the tree hides which of the faces FontLoader loads each name shows, so the names take the faces
 * in the order FontLoader loads them: the default text font the first, then alternate, accent and
 * the notification fonts.
 */
public final class Fonts {

    public static TextRenderer regular;
    public static TextRenderer main;
    public static TextRenderer font;
    public static TextRenderer primary;
    public static TextRenderer renderer;
    public static TextRenderer defaultFont;
    public static TextRenderer customFont;
    public static TextRenderer fontRenderer;
    public static TextRenderer standard;
    public static TextRenderer current;
    public static TextRenderer alternate;
    public static TextRenderer accent;
    public static TextRenderer titleRenderer;
    public static TextRenderer labelRenderer;
    public static TextRenderer numberRenderer;

    private static boolean loaded;

    /** Loads the fonts the first time it is called. */
    public static void init() {
        if (loaded) {
            return;
        }
        loaded = true;
        FontLoader.loadFonts();
        regular = main = font = primary = renderer = defaultFont = customFont = fontRenderer = standard = current =
                FontLoader.faceHolder1;
        alternate = FontLoader.faceHolder2;
        accent = FontLoader.faceHolder3;
        titleRenderer = FontLoader.faceHolder4;
        labelRenderer = FontLoader.faceHolder5;
        numberRenderer = FontLoader.faceHolder6;
    }
}
