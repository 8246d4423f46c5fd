// Stand-in for an item of a level/EntryList (named Entry there); EMPTY (named Entries.EMPTY there) stands for a
// missing one.
package level;

public class EntryListItem {
    public static final EntryListItem EMPTY = new EntryListItem();
}
