// PLACEHOLDER: the base that __/Edge extends, named Node there. Not __.Node (the tag parser's node: Edge
// gives no element()); nothing in the tree says which class it is, so it keeps the name and carries nothing.
package unresolved.edge;

public abstract class Node {
}
