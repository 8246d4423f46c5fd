// Stand-in for the host's foliage colour helper: the fixed leaf colours (the default one, spruce's
// and birch's). Plain: it holds what it is given. Other names pointed here: FoliageColor
// (__/ConnectingBlock).
package game;

public final class FoliageColors {
    private static int defaultColor;
    private static int spruceColor;
    private static int birchColor;

    private FoliageColors() {
    }

    public static void setColors(int defaultLeaves, int spruce, int birch) {
        defaultColor = defaultLeaves;
        spruceColor = spruce;
        birchColor = birch;
    }

    public static int getDefaultColor() {
        return defaultColor;
    }

    public static int getSpruceColor() {
        return spruceColor;
    }

    public static int getBirchColor() {
        return birchColor;
    }

    // getDefaultColor under client/LeavesBlock's name.
    public static int getBasicColor() {
        return getDefaultColor();
    }

    // The foliage colour for a temperature and a rainfall (client/LeavesBlock's item colour). Plain:
    // there is no colour map here, so it is the default leaf colour.
    public static int getColor(double temperature, double rainfall) {
        return getDefaultColor();
    }
}
