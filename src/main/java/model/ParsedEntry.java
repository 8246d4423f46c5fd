package model;

public final class ParsedEntry
{
    public transient int index;
    public static transient SourceKey shared;
    public transient String name;
    static {
        ParsedEntry.shared = null;
    }
    public transient EntryMeta meta;
    public transient SourceKey source;
    public static transient boolean loaded;
    
    public ParsedEntry(final SourceKey source, final int index, final String name, final EntryMeta meta) {
        super();
        this.source = source;
        this.index = index;
        this.name = name;
        this.meta = meta;
    }
}
