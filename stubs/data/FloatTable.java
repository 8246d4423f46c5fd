// Stand-in for the host's metadata section of three float tables with one entry per character
// (what data/FloatTableDeserializer reads). Plain: holds the tables.
package data;

import core.MetadataSection;

public class FloatTable implements MetadataSection {
    private final float[] first;
    private final float[] second;
    private final float[] third;

    public FloatTable(float[] first, float[] second, float[] third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
