// Stand-in for the host's map colour of a block or material (an index into the map palette).
// Other names pointed here: BlockColor, MapTint.
package game;

public class MapColor {
    private static int next;

    public static final MapColor AIR = new MapColor(next++);
    public static final MapColor DEFAULT = new MapColor(next++);
    public static final MapColor FIRE = new MapColor(next++);
    public static final MapColor GRASS = new MapColor(next++);
    public static final MapColor METAL = new MapColor(next++);
    public static final MapColor NONE = new MapColor(next++);
    public static final MapColor PALE = new MapColor(next++);
    public static final MapColor SAND = new MapColor(next++);
    public static final MapColor WATER = new MapColor(next++);
    public static final MapColor woodColor = new MapColor(next++);
    public static final MapColor RED_SAND = new MapColor(next++);

    public final int colorIndex;

    public MapColor(int index) {
        this.colorIndex = index;
    }
}
