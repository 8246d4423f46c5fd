// Stand-in for an entry that client/EntryComparator sorts (there named ListEntry): higher priority
// first, then by name, then by tag.
package client;

public class RankedEntry {
    public int priority;
    public String name;
    public String tag;
}
