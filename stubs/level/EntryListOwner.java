// Stand-in for the owner of a level/EntryList (named EntryOwner there; the list only holds it); no member of it is called.
package level;

public class EntryListOwner {
}
