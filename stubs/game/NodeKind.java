// Stand-in for the kind of a node of a named tree (what the tree's nodes report as their type and kind).
// Other names pointed here: Kind (game/Node).
package game;

public class NodeKind {
}
