// Stand-in for a leaf element of a tree (one that holds no other elements).
// Other names pointed here: Leaf (game/ElementHandler).
package game;

public class TreeLeaf implements TreeElement {
}
