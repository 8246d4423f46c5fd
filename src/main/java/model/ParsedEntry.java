/*
 * Holds one entry: a source Direction, an int index, a name and RotatedValues metadata, all set
 * only through the constructor.
 */
package model;

import game.Direction;
import core.RotatedValues;

public final class ParsedEntry
{
    /**
     * Gson's default field reflection excludes transient fields.
     */
    public transient int index;
    public static transient Direction shared;
    public transient String name;
    static {
        ParsedEntry.shared = null;
    }
    public transient RotatedValues meta;
    public transient Direction source;
    public static transient boolean loaded;
    
    public ParsedEntry(final Direction source, final int index, final String name, final RotatedValues meta) {
        super();
        this.source = source;
        this.index = index;
        this.name = name;
        this.meta = meta;
    }
}
