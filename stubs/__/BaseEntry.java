// Stand-in for the base of __/TextEntry: a named entry with a value and a kind, whose state flags its
// subclasses set; an EntryVisitor may visit it and reset puts it back to its start. Plain: it holds what
// it is given; reset clears the flags.
package __;

public abstract class BaseEntry {
    protected final String name;
    protected final int value;
    protected final BaseEntryKind kind;
    protected final State state = new State();

    protected BaseEntry(String name, int value, BaseEntryKind kind) {
        this.name = name;
        this.value = value;
        this.kind = kind;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public BaseEntryKind getKind() {
        return kind;
    }

    public void accept(EntryVisitor visitor) {
    }

    public void reset() {
        state.flags = 0;
    }

    public static class State {
        public int flags;
    }
}
