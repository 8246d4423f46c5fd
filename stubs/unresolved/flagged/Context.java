// PLACEHOLDER: the type that __/Flagged names Context; nothing in the tree says which class it is (no caller, no
// member called), so it keeps the name and carries nothing.
package unresolved.flagged;

public class Context {
}
