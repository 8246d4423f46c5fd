// PLACEHOLDER: the type that __/LayoutFactory (what its create makes) names Layout; nothing in the tree says which class it is (no caller, no
// member called), so it keeps the name and carries nothing.
package unresolved.layoutfactory;

public class Layout {
}
