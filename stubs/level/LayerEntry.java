// Stand-in for the host's map decoration: a marker drawn on a map item (its icon type, its x and y on
// the map, its rotation), four bytes. Other names pointed here: MapMarker (__/MapData).
package level;

public class LayerEntry {
    private final byte type;
    private final byte x;
    private final byte y;
    private final byte rotation;

    public LayerEntry(byte type, byte x, byte y, byte rotation) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.rotation = rotation;
    }

    /** The icon type (the high nibble of the packed byte). */
    public byte getHighNibble() {
        return type;
    }

    /** The rotation (the low nibble of the packed byte). */
    public byte getLowNibble() {
        return rotation;
    }

    public byte getFirstValue() {
        return x;
    }

    public byte getSecondValue() {
        return y;
    }

    // The icon type, x, y and rotation under the names client/NameTagEntry (the map item renderer) reads.
    public int index() {
        return type;
    }

    public int width() {
        return x;
    }

    public int height() {
        return y;
    }

    public int rotation() {
        return rotation;
    }
}
