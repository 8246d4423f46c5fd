// Stand-in for the graphics add-on's custom colours: colour tables read from a resource pack that
// replace the game's own colours where given (client/GlowSpriteRenderer, there named ColorOverrides,
// asks for the colour of the experience orb at a timer value). Plain: no table is loaded here, so
// every lookup answers "no custom colour" (-1) and the caller keeps its own.
package __;

public final class CustomColors {
    private CustomColors() {
    }

    /** The random source the colour tables pick random colours from. */
    public static final java.util.Random random = new java.util.Random();

    /** A colour table that gives a colour for a position in a world (__/ColorMap), and whether that
     *  colour changes with the position. Other names pointed here: Sampler.Provider (__/ColorMap, renamed there). */
    public interface Colorizer {
        int getColor(game.World world, world.BlockPos pos);

        boolean isDynamic();
    }

    /** The custom colour of the experience orb at the timer value, or -1 for none. */
    public static int getSpriteColor(float timer) {
        return -1;
    }

    /** The custom colour components for the dye colour (client/TintedLayer, there named ColorAdjuster); none loaded, so the given ones. */
    public static float[] adjust(game.DyeColor color, float[] components) {
        return components;
    }

    /** The custom colour of the experience level text (client/IngameOverlay); none loaded, so the given one. */
    public static int adjust(int color) {
        return color;
    }

    /** The custom colour of the boss bar's name (client/IngameOverlay, there named ColorOverrides); none loaded, so the given one. */
    public static int getBossTextColor(int color) {
        return color;
    }
}
