package mod.core;

import java.awt.Color;

/**
 * The client's colour helpers that __/ShapeRenderer's through-walls fill modes call. What they do to a
 * colour is not in the tree: PLACEHOLDERs that hand the colour back unchanged.
 */
public final class ColorMath {

    private ColorMath() {
    }

    /** PLACEHOLDER: the colour as given (the two numbers' meaning is not in the tree). */
    public static Color adjust(Color color, int first, int second) {
        return color;
    }

    /** PLACEHOLDER: the RGB value as given. */
    public static int convert(int rgb) {
        return rgb;
    }
}
