// Stand-in for what visits a __.BaseEntry (no member of it is called).
package __;

public interface EntryVisitor {
}
