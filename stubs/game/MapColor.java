// Stand-in for the host's map colour of a block or material (an index into the map palette).
// Other names pointed here: BlockColor, MapTint.
package game;

public class MapColor {
    // The palette by index (64 entries; the map item renderer client/NameTagEntry reads it as ColorTable.stages).
    public static final MapColor[] stages = new MapColor[64];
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
    /** PLACEHOLDER: the side colour app/ProtectedValue gives its third wood type's log lying down (Outcome.PRESENT there); which colour only outside knowledge could give: a palette entry of its own. */
    public static final MapColor PRESENT = new MapColor(next++);
    // Under the names the material table __/MaterialNode uses (the same colours where they exist).
    public static final MapColor airColor = AIR;
    public static final MapColor grassColor = GRASS;
    public static final MapColor sandColor = SAND;
    public static final MapColor waterColor = WATER;
    public static final MapColor ironColor = METAL;
    public static final MapColor dirtColor = new MapColor(next++);
    public static final MapColor stoneColor = new MapColor(next++);
    public static final MapColor tntColor = new MapColor(next++);
    public static final MapColor foliageColor = new MapColor(next++);
    public static final MapColor yellowColor = new MapColor(next++);
    public static final MapColor clothColor = new MapColor(next++);
    public static final MapColor iceColor = new MapColor(next++);
    public static final MapColor snowColor = new MapColor(next++);
    public static final MapColor clayColor = new MapColor(next++);
    public static final MapColor RED = new MapColor(next++);
    /** The pumpkin's orange (__/OreFeature, the pumpkin block). */
    public static final MapColor adobeColor = new MapColor(next++);

    public final int colorIndex;
    /** The colour (RGB) of the palette entry; the stand-in's entries carry none (0). game/DyedBlockItem reads it. */
    public int colorValue;

    public MapColor(int index) {
        this.colorIndex = index;
        if (index >= 0 && index < stages.length && stages[index] == null) {
            stages[index] = this;
        }
    }

    // The ARGB colour of the entry at a shade (0-3) (client/NameTagEntry fills a map's pixels with it).
    // Plain: the shades are not rebuilt; each gives the entry's opaque colour.
    public int sample(int shade) {
        return 0xFF000000 | colorValue;
    }
}
