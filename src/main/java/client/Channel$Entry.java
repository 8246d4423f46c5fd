/*
 * Holds an offset and a count set at construction, plus mutable slots for three data sources,
 * three data blocks, two byte arrays, a seed and a done flag; every instance field is transient.
 */
package client;

public final class Channel$Entry
{
    public transient DataBlock secondary;
    public transient int count;
    public transient DataSource sourceC;
    public transient DataBlock primary;
    public transient byte[] data;
    public transient DataSource sourceB;
    public transient boolean done;
    public transient long seed;
    public transient DataBlock tertiary;
    public transient DataSource sourceA;
    public transient int offset;
    public transient byte[] payload;
    public static transient boolean flag;

    public Channel$Entry(final int offset, final int count) {
        this.offset = offset;
        this.count = count;
    }
}
