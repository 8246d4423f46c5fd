// PLACEHOLDER: the type that __/Edge names Target; nothing in the tree says which class it is (no caller, no
// member called), so it keeps the name and carries nothing.
package unresolved.edge;

public class Target {
}
