// Stand-in for the base of client/PlainValueEntry: a value entry made from a source, or from a name
// with a flag, and an int (app.ValueEntry is another concept). Plain: it holds what it is made with.
package client;

public abstract class ValueEntry {
    protected final ValueSource source;
    protected final String name;
    protected final boolean flag;
    protected final int value;

    protected ValueEntry(ValueSource source, int value) {
        this.source = source;
        this.name = null;
        this.flag = false;
        this.value = value;
    }

    protected ValueEntry(String name, boolean flag, int value) {
        this.source = null;
        this.name = name;
        this.flag = flag;
        this.value = value;
    }
}
