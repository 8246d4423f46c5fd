// Stand-in for the named owner of a wellevia/client/LabeledEntry (named common.Owner there). Plain: it holds its name.
package wellevia.client;

public class EntryOwner {
    private final String name;

    public EntryOwner(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
