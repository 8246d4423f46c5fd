// Stand-in for the host's grass colour helper: the grass colour for a temperature and a rainfall
// (client/GrassPlantBlock, there named GrassColor, tints tall grass with it). Plain: there is no colour
// map here; it gives the colour it holds.
package game;

public final class GrassColors {
    private static int defaultColor = 0xFFFFFF;

    private GrassColors() {
    }

    public static void setDefaultColor(int color) {
        defaultColor = color;
    }

    public static int get(double temperature, double rainfall) {
        return defaultColor;
    }
}
